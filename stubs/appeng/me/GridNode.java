// Stand-in for AE2's grid node: a member of exactly one grid while it lives.
package appeng.me;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appeng.api.networking.IGridNode;

import net.minecraft.server.level.ServerLevel;

public class GridNode implements IGridNode {
	private final Object owner;
	private final ServerLevel level;
	private final Map<Class<?>, Object> services;
	private final List<IGridNode> connections = new ArrayList<>();
	Grid grid;

	GridNode(Object owner, ServerLevel level, Map<Class<?>, Object> services) {
		this.owner = owner;
		this.level = level;
		this.services = services;
		new Grid().add(this);
	}

	@Override public Object getOwner() { return owner; }
	@Override public Grid getGrid() { return grid; }
	/**
	 * True whenever the node has a grid; AE2 also needs power and a channel.
	 */
	@Override public boolean isActive() { return grid != null; }
	@Override public ServerLevel getLevel() { return level; }
	@Override public List<IGridNode> getConnections() { return Collections.unmodifiableList(connections); }
	@Override public <T> T getService(Class<T> type) { return type.cast(services.get(type)); }

	/** The larger grid takes in the smaller; on a tie, the other node's grid. */
	public void connect(GridNode other) {
		if (other == this || grid == null || other.grid == null || connections.contains(other)) {
			throw new IllegalStateException("Cannot connect these grid nodes");
		}
		connections.add(other);
		other.connections.add(this);
		if (grid == other.grid) return;
		if (grid.nodes.size() > other.grid.nodes.size()) grid.merge(other.grid);
		else other.grid.merge(grid);
	}

	void destroy() {
		for (IGridNode other : connections) ((GridNode) other).connections.remove(this);
		connections.clear();
		Grid old = grid;
		grid = null;
		old.remove(this);
	}
}
