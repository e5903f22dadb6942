/*
 * Holds an immutable list of browser entries and filters it by a free-text query and an optional
 * folder. It also lists every folder with the number of entries that match the query.
 */
package jalbetro.mbtool.client.gui;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class StructureBrowserModel<T> {
	public record Entry<T>(T value, int sourceIndex, String name, String folder, String folderName) {
	}

	public record Folder(String id, String name, int count) {
	}

	private final List<Entry<T>> entries;

	public StructureBrowserModel(List<Entry<T>> entries) {
		this.entries = List.copyOf(entries);
	}

	public List<Entry<T>> filter(String query, String folder) {
		String normalized = query.strip().toLowerCase(Locale.ROOT);
		// A blank query yields no words, so every entry matches. Words are matched in any order,
		// and all of them must appear.
		String[] words = normalized.isEmpty() ? new String[0] : normalized.split("\\s+");
		return entries.stream()
				.filter(entry -> folder == null || folder.equals(entry.folder()))
				.filter(entry -> matches(entry, words))
				.toList();
	}

	public List<Folder> folders(String query) {
		List<Entry<T>> matches = filter(query, null);
		// Folders come from all entries, so a folder with no matches still appears with count 0.
		// Its display name comes from its first entry, and folders are sorted by name ignoring
		// case.
		return entries.stream().map(Entry::folder).distinct()
				.map(id -> new Folder(id,
						entries.stream().filter(entry -> id.equals(entry.folder())).findFirst().orElseThrow()
								.folderName(),
						(int) matches.stream().filter(entry -> id.equals(entry.folder())).count()))
				.sorted(Comparator.comparing(Folder::name, String.CASE_INSENSITIVE_ORDER))
				.toList();
	}

	private boolean matches(Entry<T> entry, String[] words) {
		// The name, folder name and folder id are joined, so a query can mix words from any of
		// them.
		String text = (entry.name() + " " + entry.folderName() + " " + entry.folder()).toLowerCase(Locale.ROOT);
		for (String word : words) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}
}
