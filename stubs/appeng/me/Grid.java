// Stand-in for AE2's grid: connected nodes sharing one ME inventory and one crafting service.
package appeng.me;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.hooks.ticking.TickHandler;

public class Grid implements IGrid {
	final Set<GridNode> nodes = new LinkedHashSet<>();
	private final KeyCounter stored = new KeyCounter();
	private final CraftingService crafting = new CraftingService(this);
	private final MEStorage inventory = new MEStorage() {
		@Override
		public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
			// Accepts any positive amount with no capacity limit, where an AE2 grid stores only
			// what its storage cells can hold.
			if (amount <= 0) return 0;
			if (mode == Actionable.MODULATE) stored.add(what, amount);
			return amount;
		}

		@Override
		public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
			long taken = Math.max(0, Math.min(amount, stored.get(what)));
			if (mode == Actionable.MODULATE && taken > 0) {
				stored.remove(what, taken);
				stored.removeZeros();
			}
			return taken;
		}
	};
	private final IStorageService storage = new IStorageService() {
		@Override public MEStorage getInventory() { return inventory; }

		@Override
		public KeyCounter getCachedInventory() {
			KeyCounter copy = new KeyCounter();
			copy.addAll(stored);
			return copy;
		}
	};

	Grid() {
		TickHandler.instance().addNetwork(this);
	}

	@Override public Iterable<IGridNode> getNodes() { return List.copyOf(nodes); }
	@Override public IGridNode getPivot() { return nodes.isEmpty() ? null : nodes.iterator().next(); }
	@Override public boolean isEmpty() { return nodes.isEmpty(); }
	@Override public CraftingService getCraftingService() { return crafting; }
	@Override public IStorageService getStorageService() { return storage; }

	void add(GridNode node) {
		node.grid = this;
		nodes.add(node);
	}

	/** Takes in the other grid's nodes, stored amounts and pending calculations. */
	void merge(Grid other) {
		other.nodes.forEach(this::add);
		other.nodes.clear();
		stored.addAll(other.stored);
		crafting.pending.addAll(other.crafting.pending);
		TickHandler.instance().removeNetwork(other);
	}

	/** Parts no longer reachable from the pivot become grids of their own; the pivot's part keeps the storage. */
	void remove(GridNode node) {
		nodes.remove(node);
		if (nodes.isEmpty()) {
			TickHandler.instance().removeNetwork(this);
			return;
		}
		// Split-off parts start with empty stock here, while in AE2 stored items stay with the
		// cells in each part.
		Set<GridNode> kept = reach((GridNode) getPivot());
		for (GridNode other : List.copyOf(nodes)) {
			if (other.grid != this || kept.contains(other)) continue;
			Grid part = new Grid();
			for (GridNode moved : reach(other)) {
				nodes.remove(moved);
				part.add(moved);
			}
		}
	}

	private static Set<GridNode> reach(GridNode start) {
		Set<GridNode> seen = new HashSet<>(List.of(start));
		for (ArrayDeque<GridNode> queue = new ArrayDeque<>(seen); !queue.isEmpty(); ) {
			for (IGridNode next : queue.poll().getConnections()) if (seen.add((GridNode) next)) queue.add((GridNode) next);
		}
		return seen;
	}

	/** Host: one server tick of this grid's calculations and CPUs. */
	public void tick() {
		crafting.tick();
	}
}
