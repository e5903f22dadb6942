// Stand-in for AE2's managed grid node: its services and saved owner, and the node it creates.
package appeng.me;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import appeng.api.networking.IManagedGridNode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ManagedGridNode implements IManagedGridNode {
	private final Object owner;
	private final Map<Class<?>, Object> services = new HashMap<>();
	private String tagName = "gn";
	private UUID owningPlayer;
	private GridNode node;

	public ManagedGridNode(Object owner) {
		this.owner = owner;
	}

	/**
	 * These three settings are ignored: nodes here draw no power and join adjacent nodes only
	 * through connect, unlike AE2 in-world nodes.
	 */
	@Override public IManagedGridNode setInWorldNode(boolean inWorld) { return this; }
	@Override public IManagedGridNode setIdlePowerUsage(double power) { return this; }
	@Override public IManagedGridNode setVisualRepresentation(Item item) { return this; }

	@Override
	public IManagedGridNode setTagName(String tagName) {
		this.tagName = tagName;
		return this;
	}

	@Override
	public <T> IManagedGridNode addService(Class<T> type, T service) {
		services.put(type, service);
		return this;
	}

	@Override public void setOwningPlayer(Player player) { owningPlayer = player.m_20148_(); }

	@Override
	public void loadFromNBT(CompoundTag tag) {
		CompoundTag data = tag.m_128469_(tagName);
		if (data.m_128403_("p")) owningPlayer = data.m_128342_("p");
	}

	@Override
	public void saveToNBT(CompoundTag tag) {
		if (owningPlayer == null) return;
		CompoundTag data = new CompoundTag();
		data.m_128362_("p", owningPlayer);
		tag.m_128365_(tagName, data);
	}

	@Override
	public void create(Level level, BlockPos pos) {
		if (node == null) node = new GridNode(owner, (ServerLevel) level, services);
	}

	@Override public GridNode getNode() { return node; }
	@Override public boolean isActive() { return node != null && node.isActive(); }

	@Override
	public void destroy() {
		if (node != null) node.destroy();
		node = null;
	}
}
