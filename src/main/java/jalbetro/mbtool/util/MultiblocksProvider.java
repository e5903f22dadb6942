/*
 * Loads the mod's structures from a JSON file on the classpath the first time getStructures() or
 * getRevision() is called, and caches them as an immutable list. load() reads the file again and
 * raises the revision, which lets screens compare revisions to know when to rebuild. All three
 * methods lock on the class. A missing or unreadable file surfaces as UncheckedIOException, and a
 * bad entry throws before the old list and revision are replaced.
 */
package jalbetro.mbtool.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The structures shipped with the mod, read from one JSON file that client and server share.
 * Packets refer to structures by their index in this flat list of folders and structures.
 */
public final class MultiblocksProvider {
	private static final String FILE = "/data/mbtool/structures.json";
	private static List<MultiblockStructure> structures;
	/**
	 * Stays -1 only until the first load, which raises it to 0.
	 */
	private static int revision = -1;

	private MultiblocksProvider() {}

	public static synchronized List<MultiblockStructure> getStructures() {
		if (structures == null) load();
		return structures;
	}

	public static synchronized int getRevision() {
		// Forces the first load so callers never see -1.
		getStructures();
		return revision;
	}

	/** Reads the file again; every load gives a new revision. */
	public static synchronized void load() {
		try (InputStream in = MultiblocksProvider.class.getResourceAsStream(FILE)) {
			if (in == null) throw new IOException("Missing " + FILE);
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				List<MultiblockStructure> loaded = new ArrayList<>();
				for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
					loaded.add(parse(element.getAsJsonObject()));
				}
				// Replaced only after every entry has parsed, so a failed reload keeps the
				// previous list.
				structures = List.copyOf(loaded);
				revision++;
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/** Entries without an id are folders. Layers run bottom up, rows along z, characters along x. */
	static MultiblockStructure parse(JsonObject json) {
		String name = json.get("name").getAsString();
		String group = json.get("group").getAsString();
		// An entry without an id is a folder with no blocks.
		if (!json.has("id")) return new MultiblockStructure(null, name, group, true, Map.of());
		Map<Character, BlockState> key = new HashMap<>();
		json.getAsJsonObject("key").entrySet().forEach(entry -> key.put(entry.getKey().charAt(0),
				ForgeRegistries.BLOCKS.getValue(new ResourceLocation(entry.getValue().getAsString())).m_49966_()));
		Map<BlockPos, BlockState> blocks = new HashMap<>();
		var layers = json.getAsJsonArray("layers");
		for (int y = 0; y < layers.size(); y++) {
			var rows = layers.get(y).getAsJsonArray();
			for (int z = 0; z < rows.size(); z++) {
				String row = rows.get(z).getAsString();
				for (int x = 0; x < row.length(); x++) {
					char symbol = row.charAt(x);
					// A space leaves that position empty.
					if (symbol == ' ') continue;
					BlockState state = key.get(symbol);
					if (state == null) throw new IllegalArgumentException("Unknown key '" + symbol + "' in " + name);
					// Example: layers [["AB", " A"]] put A at (0, 0, 0), B at (1, 0, 0) and A at
					// (1, 0, 1).
					blocks.put(new BlockPos(x, y, z), state);
				}
			}
		}
		return new MultiblockStructure(ResourceLocation.m_135820_(json.get("id").getAsString()), name, group, false, blocks);
	}
}
