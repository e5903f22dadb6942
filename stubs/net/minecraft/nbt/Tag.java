// Stand-in for Minecraft's NBT tag: the typed values that the game saves and sends.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte m_7060_();

	String m_7916_();

	Tag m_6426_();

	void write(DataOutput out) throws IOException;

	static Tag read(byte type, DataInput in, int depth) throws IOException {
		if (depth > 512) throw new IOException("NBT nested too deeply");
		switch (type) {
			case 8: return StringTag.m_129297_(in.readUTF());
			case 9: {
				ListTag list = new ListTag();
				byte element = in.readByte();
				int size = in.readInt();
				for (int i = 0; i < size; i++) list.add(read(element, in, depth + 1));
				return list;
			}
			case 10: {
				CompoundTag tag = new CompoundTag();
				for (byte entry; (entry = in.readByte()) != 0; ) {
					String key = in.readUTF();
					tag.m_128365_(key, read(entry, in, depth + 1));
				}
				return tag;
			}
			case 11: {
				int[] values = new int[in.readInt()];
				for (int i = 0; i < values.length; i++) values[i] = in.readInt();
				return new IntArrayTag(values);
			}
			// Byte arrays (7) and long arrays (12), which the game reads, land here and throw as
			// unknown types.
			default: return NumericTag.read(type, in);
		}
	}
}
