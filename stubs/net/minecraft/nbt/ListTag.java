// Stand-in for Minecraft's list NBT tag: every element has the list's one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list = new ArrayList<>();
	private byte type;

	@Override public byte m_7060_() { return 9; }
	@Override public String m_7916_() { return list.toString(); }

	@Override
	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		list.forEach(tag -> copy.add(tag.m_6426_()));
		return copy;
	}

	public byte m_7264_() {
		return type;
	}

	@Override
	public void add(int index, Tag tag) {
		if (list.isEmpty()) type = tag.m_7060_();
		else if (tag.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
		list.add(index, tag);
	}

	@Override public Tag get(int index) { return list.get(index); }
	/**
	 * Emptying the list keeps its old element type here, whereas the game resets it to 0.
	 */
	@Override public Tag remove(int index) { return list.remove(index); }
	@Override public int size() { return list.size(); }

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeByte(list.isEmpty() ? 0 : type);
		out.writeInt(list.size());
		for (Tag tag : list) tag.write(out);
	}
}
