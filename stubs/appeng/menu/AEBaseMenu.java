// Stand-in for AE2's base menu: a server player's menu acting on one grid, without slots.
package appeng.menu;

import appeng.api.networking.IGrid;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AEBaseMenu extends AbstractContainerMenu {
	protected final ServerPlayer player;
	protected final IGrid grid;

	protected AEBaseMenu(ServerPlayer player, IGrid grid) {
		super(null, player.m_9217_());
		this.player = player;
		this.grid = grid;
		// Opening replaces the client's screen with AE2's own, which the stand-in does not draw.
		player.closeClientScreen();
	}

	@Override public boolean m_6875_(Player player) { return true; }
	@Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
