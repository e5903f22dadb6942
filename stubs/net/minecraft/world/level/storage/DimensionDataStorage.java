// Stand-in for Minecraft's per-dimension saved data store: <name>.dat files in the data folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final File folder;

	public DimensionDataStorage(File folder) {
		this.folder = folder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
		return (T) cache.computeIfAbsent(name, key -> {
			File file = new File(folder, key + ".dat");
			if (!file.exists()) return create.get();
			try {
				return load.apply(NbtIo.m_128939_(file).m_128469_("data"));
			} catch (IOException exception) {
				// A file that cannot be read throws here, and nothing is cached for that name;
				// Minecraft instead logs the error and creates fresh data.
				throw new UncheckedIOException(exception);
			}
		});
	}

	public void m_78151_() {
		folder.mkdirs();
		cache.forEach((name, data) -> data.m_77757_(new File(folder, name + ".dat")));
	}
}
