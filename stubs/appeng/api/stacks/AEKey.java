// Stand-in for AE2's key of a storable resource: tag form with its type marker, and matching.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

public abstract class AEKey {
	public abstract Object getPrimaryKey();

	protected abstract CompoundTag toTag();

	public final CompoundTag toTagGeneric() {
		CompoundTag tag = toTag();
		tag.m_128359_("#c", "ae2:i");
		return tag;
	}

	/** Null when the tag names no known key type or no known item. */
	public static AEKey fromTagGeneric(CompoundTag tag) {
		return "ae2:i".equals(tag.m_128461_("#c")) ? AEItemKey.fromTag(tag) : null;
	}

	public final boolean matches(GenericStack stack) {
		return stack != null && stack.what().equals(this);
	}
}
