/*
 * Menu for the tool's own inventory: slots 0 to 26 come from a handler over the tool's stack, 27
 * to 53 are the player's main rows and 54 to 62 the hotbar. The constructor needs the given slot
 * to hold a MultibuilderItem. Shift-click moves stacks between the tool's slots and the player's
 * slots, and the menu stays valid only while that slot still holds the tool.
 */
package jalbetro.mbtool.container;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.item.MultibuilderItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/** The tool's own 27 slots above the player's inventory. */
public class MultibuilderContainer extends AbstractContainerMenu {
	private final int playerSlot;

	public MultibuilderContainer(int id, Inventory inventory, int playerSlot) {
		super(Mbtool.MULTIBUILDER_MENU.get(), id);
		this.playerSlot = playerSlot;
		ItemStack tool = inventory.m_8020_(playerSlot);
		// Changes made through the handler are written back into the tool's tag.
		IItemHandler handler = ((MultibuilderItem) tool.m_41720_()).getInventory(tool);
		for (int i = 0; i < MultibuilderItem.INVENTORY_SIZE; i++) {
			// Three rows of nine; for example slot 10 sits at x = 8 + 1 * 18 = 26, y = 18 + 1 * 18
			// = 36.
			m_38897_(new SlotItemHandler(handler, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
		}
		// Player inventory rows, then the hotbar.
		for (int i = 9; i < 36; i++) {
			// Inventory indices 9 to 35 form rows 0 to 2: index 9 lands at y = 84 and index 35 at
			// y = 84 + 2 * 18 = 120.
			m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
		}
		for (int i = 0; i < 9; i++) {
			m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
		}
	}

	public MultibuilderContainer(int id, Inventory inventory, FriendlyByteBuf buffer) {
		// Reads the slot that the opener wrote into the buffer with writeInt.
		this(id, inventory, buffer.readInt());
	}

	public int getPlayerSlot() {
		return playerSlot;
	}

	@Override
	public boolean m_6875_(Player player) {
		return player.m_150109_().m_8020_(playerSlot).m_41720_() instanceof MultibuilderItem;
	}

	/** Moves a stack between the tool's slots and the player's inventory. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_()) return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack original = stack.m_41777_();
		// Stacks in the tool's slots go to the player's slots; other stacks go into the tool,
		// except a Multibuilder itself, so a tool cannot be stored inside one.
		boolean moved = index < MultibuilderItem.INVENTORY_SIZE
				? m_38903_(stack, MultibuilderItem.INVENTORY_SIZE, f_38839_.size(), true)
				: !(stack.m_41720_() instanceof MultibuilderItem) && m_38903_(stack, 0, MultibuilderItem.INVENTORY_SIZE, false);
		if (!moved) return ItemStack.f_41583_;
		// An emptied stack is replaced with the empty stack rather than left at zero count.
		slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		return original;
	}
}
