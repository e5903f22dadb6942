/*
 * Filters a fixed list of four entries by search words and folder, and lists the folders with
 * their match counts.
 */
package jalbetro.mbtool.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class StructureBrowserModelTest {
	private final StructureBrowserModel<String> model = new StructureBrowserModel<>(List.of(
			new StructureBrowserModel.Entry<>("ring", 1, "Stone Ring", "mbtool:basic", "Basic"),
			new StructureBrowserModel.Entry<>("tower", 2, "Glass Tower", "mbtool:basic", "Basic"),
			new StructureBrowserModel.Entry<>("arch", 4, "Brick Arch", "mbtool:decor", "Decorative"),
			new StructureBrowserModel.Entry<>("wall", 6, "Wall", "mbtool:walls", "ancient")));

	private List<String> values(String query, String folder) {
		return model.filter(query, folder).stream().map(StructureBrowserModel.Entry::value).toList();
	}

	@Test
	void everySearchWordMustMatchNameFolderNameOrFolderId() {
		assertEquals(List.of("ring", "tower", "arch", "wall"), values("  ", null));
		// Case and extra spaces are ignored, and words may come in any order.
		assertEquals(List.of("tower"), values(" TOWER   glass ", null));
		// Words may match different fields, here the folder name and the entry name.
		assertEquals(List.of("arch"), values("decorative arch", null));
		assertEquals(List.of("ring", "tower"), values("mbtool:basic", null));
		// Both words must match the same entry.
		assertEquals(List.of(), values("glass arch", null));
		assertEquals(List.of("arch"), values("", "mbtool:decor"));
		assertEquals(List.of(), values("ring", "mbtool:decor"));
	}

	@Test
	void foldersAreAllListedByNameIgnoringCaseWithTheirMatchCounts() {
		// Folders sort as ancient, Basic, Decorative ignoring case; for "r", Ring and Tower give
		// Basic 2, Arch gives Decorative 1, and the walls folder still appears with 0.
		assertEquals(List.of(new StructureBrowserModel.Folder("mbtool:walls", "ancient", 0),
				new StructureBrowserModel.Folder("mbtool:basic", "Basic", 2),
				new StructureBrowserModel.Folder("mbtool:decor", "Decorative", 1)), model.folders("r"));
	}
}
