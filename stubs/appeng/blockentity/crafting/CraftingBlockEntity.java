// Stand-in for AE2's crafting unit block entity: an in-world grid node forming a one-block CPU cluster.
package appeng.blockentity.crafting;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CraftingBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
	private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, (owner, node) -> {}).setInWorldNode(true);
	/**
	 * Each block gets its own cluster at construction; in AE2 the cluster is null until the
	 * multiblock forms.
	 */
	private final CraftingCPUCluster cluster = new CraftingCPUCluster(this);

	public CraftingBlockEntity(BlockPos pos) {
		super(pos);
	}

	public IManagedGridNode getMainNode() { return mainNode; }
	public CraftingCPUCluster getCluster() { return cluster; }
	@Override public IGridNode getGridNode(Direction dir) { return mainNode.getNode(); }
}
