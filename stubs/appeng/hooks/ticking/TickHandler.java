// Stand-in for AE2's tick handler: the live grids, ticked at the end of each server tick.
package appeng.hooks.ticking;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appeng.me.Grid;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TickHandler {
	private static final TickHandler INSTANCE = new TickHandler();
	private final Set<Grid> grids = new LinkedHashSet<>();
	private boolean registered;

	public static TickHandler instance() { return INSTANCE; }
	public Iterable<Grid> getGridList() { return List.copyOf(grids); }

	public void addNetwork(Grid grid) {
		if (!registered) MinecraftForge.EVENT_BUS.register(this);
		registered = true;
		grids.add(grid);
	}

	public void removeNetwork(Grid grid) { grids.remove(grid); }

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		for (Grid grid : List.copyOf(grids)) {
			if (grid.getPivot() != null && grid.getPivot().getLevel().m_7654_() == event.getServer()) grid.tick();
		}
	}
}
