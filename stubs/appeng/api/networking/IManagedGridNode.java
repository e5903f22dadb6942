// Stand-in for AE2's managed grid node: configured by its owner, then created in a level and destroyed.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public interface IManagedGridNode {
	IManagedGridNode setInWorldNode(boolean inWorld);
	IManagedGridNode setIdlePowerUsage(double power);
	IManagedGridNode setTagName(String tagName);
	IManagedGridNode setVisualRepresentation(Item item);
	<T> IManagedGridNode addService(Class<T> type, T service);
	void setOwningPlayer(Player player);
	void loadFromNBT(CompoundTag tag);
	void saveToNBT(CompoundTag tag);
	void create(Level level, BlockPos pos);
	IGridNode getNode();
	boolean isActive();
	void destroy();
}
