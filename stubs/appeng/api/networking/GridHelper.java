// Stand-in for AE2's grid helper: node hosts in the world, managed nodes and connections.
package appeng.api.networking;

import appeng.me.GridNode;
import appeng.me.ManagedGridNode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class GridHelper {
	private GridHelper() {}

	public static IInWorldGridNodeHost getNodeHost(Level level, BlockPos pos) {
		return level.m_46805_(pos) && level.m_7702_(pos) instanceof IInWorldGridNodeHost host ? host : null;
	}

	public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) {
		return new ManagedGridNode(owner);
	}

	/** Links two nodes; different grids become one. */
	public static void createConnection(IGridNode a, IGridNode b) {
		((GridNode) a).connect((GridNode) b);
	}
}
