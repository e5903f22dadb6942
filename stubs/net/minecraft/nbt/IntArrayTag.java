// Stand-in for Minecraft's int array NBT tag, which holds UUIDs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

final class IntArrayTag implements Tag {
	final int[] values;

	IntArrayTag(int[] values) {
		this.values = values;
	}

	@Override public byte m_7060_() { return 11; }
	/**
	 * Gives [1, 2], not the game's SNBT form [I;1,2].
	 */
	@Override public String m_7916_() { return Arrays.toString(values); }
	@Override public Tag m_6426_() { return new IntArrayTag(values.clone()); }

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeInt(values.length);
		for (int value : values) out.writeInt(value);
	}

	@Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }
	@Override public int hashCode() { return Arrays.hashCode(values); }
}
