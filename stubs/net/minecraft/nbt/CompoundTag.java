// Stand-in for Minecraft's compound NBT tag: named, typed values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	/**
	 * Entries keep insertion order when written and printed here, while the game's compound holds
	 * a hash map, so its order is not set.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Override public byte m_7060_() { return 10; }
	/**
	 * Gives Map's {key=value} text, not the game's SNBT form such as {key:1b}.
	 */
	@Override public String m_7916_() { return tags.toString(); }

	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
		return copy;
	}

	public Tag m_128365_(String key, Tag value) {
		if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
		return tags.put(key, value);
	}

	public void m_128344_(String key, byte value) { tags.put(key, new NumericTag((byte) 1, value)); }
	public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }
	public void m_128356_(String key, long value) { tags.put(key, new NumericTag((byte) 4, value)); }
	public void m_128347_(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }
	public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
	public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

	public void m_128362_(String key, UUID value) {
		long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
		tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
	}

	private Number number(String key) {
		return tags.get(key) instanceof NumericTag tag ? tag.value : 0;
	}

	public byte m_128445_(String key) { return number(key).byteValue(); }
	public int m_128451_(String key) { return number(key).intValue(); }
	public long m_128454_(String key) { return number(key).longValue(); }
	public double m_128459_(String key) { return number(key).doubleValue(); }
	public boolean m_128471_(String key) { return m_128445_(key) != 0; }

	public String m_128461_(String key) {
		return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
	}

	public boolean m_128403_(String key) {
		return tags.get(key) instanceof IntArrayTag tag && tag.values.length == 4;
	}

	public UUID m_128342_(String key) {
		if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
		int[] v = ((IntArrayTag) tags.get(key)).values;
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}

	public CompoundTag m_128469_(String key) {
		return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
	}

	/** A missing key, a non-list value or a list of another element type gives an empty list. */
	public ListTag m_128437_(String key, int type) {
		if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) return list;
		return new ListTag();
	}

	public boolean m_128441_(String key) { return tags.containsKey(key); }

	/** Type 99 matches any number, as in the game. */
	public boolean m_128425_(String key, int type) {
		Tag tag = tags.get(key);
		return tag != null && (tag.m_7060_() == type || type == 99 && tag instanceof NumericTag);
	}

	public void m_128473_(String key) { tags.remove(key); }
	public boolean m_128456_() { return tags.isEmpty(); }

	@Override
	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> entry : tags.entrySet()) {
			out.writeByte(entry.getValue().m_7060_());
			out.writeUTF(entry.getKey());
			entry.getValue().write(out);
		}
		out.writeByte(0);
	}

	@Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }
	@Override public int hashCode() { return tags.hashCode(); }
	@Override public String toString() { return m_7916_(); }
}
