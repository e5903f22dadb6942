// Stand-in for Minecraft's player inventory: 36 main slots, 4 armor, then the offhand at 40.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
	private final List<ItemStack> rest = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));
	public final Player f_35978_;
	public int f_35977_;

	public Inventory(Player player) {
		this.f_35978_ = player;
	}

	@Override public int m_6643_() { return 41; }
	@Override public ItemStack m_8020_(int slot) { return slot < 36 ? f_35974_.get(slot) : rest.get(slot - 36); }

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		if (slot < 36) f_35974_.set(slot, stack);
		else rest.set(slot - 36, stack);
	}

	/** Nothing listens for changes in the stand-in. */
	@Override public void m_6596_() {}

	/** Fills matching stacks, then empty main slots; true when all of the stack went in. */
	public boolean m_36054_(ItemStack stack) {
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
				ItemStack current = f_35974_.get(i);
				if (pass == 0 && !current.m_41619_() && ItemStack.m_150942_(current, stack)) {
					int count = Math.min(current.m_41741_() - current.m_41613_(), stack.m_41613_());
					current.m_41769_(count);
					stack.m_41774_(count);
				} else if (pass == 1 && current.m_41619_()) {
					f_35974_.set(i, stack.m_41620_(stack.m_41613_()));
				}
			}
		}
		m_6596_();
		return stack.m_41619_();
	}

	/** What does not fit would drop at the player's feet; the stand-in world has no item entities, so it is lost. */
	public void m_150079_(ItemStack stack) {
		m_36054_(stack);
	}
}
