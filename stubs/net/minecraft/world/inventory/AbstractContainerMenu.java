// Stand-in for Minecraft's menu: its id, slots and the game's stack moving between slot ranges.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final int f_38840_;
	public final List<Slot> f_38839_ = new ArrayList<>();
	private final MenuType<?> type;
	private ItemStack carried = ItemStack.f_41583_;

	protected AbstractContainerMenu(MenuType<?> type, int id) {
		this.type = type;
		this.f_38840_ = id;
	}

	public MenuType<?> m_6772_() { return type; }

	protected Slot m_38897_(Slot slot) {
		f_38839_.add(slot);
		return slot;
	}

	public abstract boolean m_6875_(Player player);

	public abstract ItemStack m_7648_(Player player, int index);

	public ItemStack m_142621_() { return carried; }
	public void m_142503_(ItemStack stack) { carried = stack; }

	/**
	 * The game's slot click: picks up all (half with the right button), places all (one with the right button) or
	 * swaps with the carried stack; with shift, quick-moves until the slot's item stops moving.
	 */
	public void m_150399_(int index, int button, ClickType type, Player player) {
		Slot slot = f_38839_.get(index);
		ItemStack current = slot.m_7993_();
		if (type == ClickType.QUICK_MOVE) {
			for (ItemStack moved = m_7648_(player, index); !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, index)) {}
		} else if (carried.m_41619_()) {
			if (current.m_41619_()) return;
			carried = current.m_41620_(button == 0 ? current.m_41613_() : (current.m_41613_() + 1) / 2);
			slot.m_5852_(current);
		} else if (slot.m_5857_(carried) && (current.m_41619_() || ItemStack.m_150942_(current, carried))) {
			ItemStack placed = carried.m_41620_(Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - current.m_41613_()));
			placed.m_41769_(current.m_41613_());
			slot.m_5852_(placed);
		} else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.m_5866_(carried)) {
			slot.m_5852_(carried);
			carried = current;
		}
	}

	/** The player's slots are shared with the client and a click sends the menu's slots back, so there is nothing to send. */
	public void m_38946_() {}

	/** Merges into matching stacks first, then fills empty slots, walking the range in either direction. */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
				Slot slot = f_38839_.get(i);
				ItemStack current = slot.m_7993_();
				if (pass == 0 && !current.m_41619_() && ItemStack.m_150942_(stack, current)) {
					int room = Math.min(slot.m_5866_(current), current.m_41741_()) - current.m_41613_();
					int count = Math.min(room, stack.m_41613_());
					if (count > 0) {
						current.m_41769_(count);
						stack.m_41774_(count);
						slot.m_5852_(current);
						moved = true;
					}
				} else if (pass == 1 && current.m_41619_() && slot.m_5857_(stack)) {
					slot.m_5852_(stack.m_41620_(Math.min(slot.m_5866_(stack), stack.m_41613_())));
					moved = true;
				}
			}
		}
		return moved;
	}
}
