// Stand-in for AE2's grid node: owner, level, grid, connections and the services it offers.
package appeng.api.networking;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public interface IGridNode {
	Object getOwner();
	IGrid getGrid();
	boolean isActive();
	ServerLevel getLevel();
	List<IGridNode> getConnections();
	<T> T getService(Class<T> type);
}
