// Stand-in for AE2's craft confirmation menu: shows a calculation's plan until the player starts it.
package appeng.menu.me.crafting;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.menu.AEBaseMenu;

import net.minecraft.server.level.ServerPlayer;

public class CraftConfirmMenu extends AEBaseMenu {
	private final Future<ICraftingPlan> job;

	CraftConfirmMenu(ServerPlayer player, IGrid grid, Future<ICraftingPlan> job) {
		super(player, grid);
		this.job = job;
	}

	/** The start button: submits the finished plan to a free CPU; does nothing while still calculating. */
	public void startJob() {
		if (!job.isDone() || job.isCancelled()) return;
		try {
			grid.getCraftingService().submitJob(job.get(), null, null, true, IActionSource.ofPlayer(player));
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}
}
