package jalbetro.mbtool.container;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.item.MultibuilderItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The structure selection menu: no slots, only the player slot of the tool it was opened for. */
public class MultibuilderSelectStructureContainer extends AbstractContainerMenu {
	private final int playerSlot;

	public MultibuilderSelectStructureContainer(int id, Inventory inventory, int playerSlot) {
		super(Mbtool.SELECT_STRUCTURE_MENU.get(), id);
		this.playerSlot = playerSlot;
	}

	public MultibuilderSelectStructureContainer(int id, Inventory inventory, FriendlyByteBuf buffer) {
		this(id, inventory, buffer.readInt());
	}

	public int getPlayerSlot() {
		return playerSlot;
	}

	@Override
	public boolean m_6875_(Player player) {
		return player.m_150109_().m_8020_(playerSlot).m_41720_() instanceof MultibuilderItem;
	}

	/** There are no slots to move between. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		return ItemStack.f_41583_;
	}
}
