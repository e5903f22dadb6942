// Stand-in for Minecraft's saved world data: written to the world's data folder when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
	private boolean dirty;

	public abstract CompoundTag m_7176_(CompoundTag tag);

	public void m_77762_() { dirty = true; }

	public void m_77757_(File file) {
		if (!dirty) return;
		CompoundTag root = new CompoundTag();
		root.m_128365_("data", m_7176_(new CompoundTag()));
		try {
			NbtIo.m_128944_(root, file);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		dirty = false;
	}
}
