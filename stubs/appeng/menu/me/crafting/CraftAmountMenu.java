// Stand-in for AE2's craft amount menu, opened on a terminal's grid; confirming starts the calculation.
package appeng.menu.me.crafting;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.AEBaseMenu;
import appeng.menu.locator.MenuLocator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CraftAmountMenu extends AEBaseMenu {
	private final AEKey whatToCraft;

	private CraftAmountMenu(ServerPlayer player, IGrid grid, AEKey whatToCraft) {
		super(player, grid);
		this.whatToCraft = whatToCraft;
	}

	/** Nothing opens when the located item is not a terminal linked to a grid. */
	public static void open(ServerPlayer player, MenuLocator locator, AEKey whatToCraft, int initialAmount) {
		ItemStack stack = locator.locateItem(player);
		IGrid grid = stack.m_41720_() instanceof WirelessTerminalItem terminal ? terminal.getLinkedGrid(stack, player.m_9236_(), player) : null;
		if (grid != null) player.f_36096_ = new CraftAmountMenu(player, grid, whatToCraft);
	}

	public void confirm(int amount, boolean craftMissingAmount, boolean autoStart) {
		IActionSource source = IActionSource.ofPlayer(player);
		player.f_36096_ = new CraftConfirmMenu(player, grid, grid.getCraftingService().beginCraftingCalculation(
				player.m_9236_(), () -> source, whatToCraft, amount, CalculationStrategy.REPORT_MISSING_ITEMS));
	}
}
