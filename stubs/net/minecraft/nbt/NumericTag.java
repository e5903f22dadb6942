// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

final class NumericTag implements Tag {
	final byte type;
	final Number value;

	NumericTag(byte type, Number value) {
		this.type = type;
		this.value = value;
	}

	static NumericTag read(byte type, DataInput in) throws IOException {
		return switch (type) {
			case 1 -> new NumericTag(type, in.readByte());
			case 2 -> new NumericTag(type, in.readShort());
			case 3 -> new NumericTag(type, in.readInt());
			case 4 -> new NumericTag(type, in.readLong());
			case 5 -> new NumericTag(type, in.readFloat());
			case 6 -> new NumericTag(type, in.readDouble());
			default -> throw new IOException("Unknown NBT type " + type);
		};
	}

	@Override public byte m_7060_() { return type; }
	/**
	 * Prints the bare number, while the game's SNBT adds a type suffix, as in 1b, 2L or 0.5d.
	 */
	@Override public String m_7916_() { return value.toString(); }
	@Override public Tag m_6426_() { return this; }

	@Override
	public void write(DataOutput out) throws IOException {
		switch (type) {
			case 1 -> out.writeByte(value.byteValue());
			case 2 -> out.writeShort(value.shortValue());
			case 3 -> out.writeInt(value.intValue());
			case 4 -> out.writeLong(value.longValue());
			case 5 -> out.writeFloat(value.floatValue());
			default -> out.writeDouble(value.doubleValue());
		}
	}

	@Override public boolean equals(Object o) { return o instanceof NumericTag t && t.type == type && t.value.equals(value); }
	@Override public int hashCode() { return value.hashCode() * 31 + type; }
	@Override public String toString() { return m_7916_(); }
}
