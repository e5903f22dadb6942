// Stand-in for Forge's list-backed item handler, saved as the "Items" list with slot numbers.
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
	protected List<ItemStack> stacks;

	public ItemStackHandler(int size) {
		stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
	}

	@Override public int getSlots() { return stacks.size(); }
	@Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
	@Override public int getSlotLimit(int slot) { return 64; }
	@Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

	@Override
	public void setStackInSlot(int slot, ItemStack stack) {
		stacks.set(slot, stack);
		onContentsChanged(slot);
	}

	protected void onContentsChanged(int slot) {}

	public CompoundTag serializeNBT() {
		ListTag items = new ListTag();
		for (int i = 0; i < stacks.size(); i++) {
			if (stacks.get(i).m_41619_()) continue;
			CompoundTag item = new CompoundTag();
			item.m_128405_("Slot", i);
			items.add(stacks.get(i).m_41739_(item));
		}
		CompoundTag tag = new CompoundTag();
		tag.m_128365_("Items", items);
		tag.m_128405_("Size", stacks.size());
		return tag;
	}

	public void deserializeNBT(CompoundTag tag) {
		// Without a "Size" entry this stub keeps the old slots and their stacks, where Forge
		// empties them; it also never calls an onLoad hook afterwards.
		if (tag.m_128441_("Size")) stacks = new ArrayList<>(Collections.nCopies(tag.m_128451_("Size"), ItemStack.f_41583_));
		for (Tag entry : tag.m_128437_("Items", 10)) {
			CompoundTag item = (CompoundTag) entry;
			int slot = item.m_128451_("Slot");
			if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(item));
		}
	}
}
