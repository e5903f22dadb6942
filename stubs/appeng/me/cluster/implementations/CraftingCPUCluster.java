// Stand-in for AE2's crafting CPU cluster: one crafting block entity and its job logic.
package appeng.me.cluster.implementations;

import java.util.Iterator;
import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.crafting.execution.CraftingCpuLogic;

import net.minecraft.world.level.Level;

public class CraftingCPUCluster implements ICraftingCPU {
	public final CraftingCpuLogic craftingLogic = new CraftingCpuLogic(this);
	private final CraftingBlockEntity blockEntity;

	public CraftingCPUCluster(CraftingBlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	public IGrid getGrid() {
		IGridNode node = blockEntity.getMainNode().getNode();
		return node == null ? null : node.getGrid();
	}

	/**
	 * A single block here; an AE2 cluster spans every block of a multiblock CPU.
	 */
	public Iterator<CraftingBlockEntity> getBlockEntities() { return List.of(blockEntity).iterator(); }
	public Level getLevel() { return blockEntity.m_58904_(); }
	public boolean isActive() { return blockEntity.getMainNode().isActive(); }
	@Override public CraftingJobStatus getJobStatus() { return craftingLogic.getJobStatus(); }
	public void cancelJob() { craftingLogic.cancel(); }

	public ICraftingSubmitResult submitJob(IGrid grid, ICraftingPlan plan, IActionSource src, ICraftingRequester requester) {
		return craftingLogic.trySubmitJob(grid, plan, src, requester);
	}
}
