// Stand-in for AE2's crafting CPU cluster: one crafting block entity and its job logic.
package appeng.me.cluster.implementations;

import java.util.ArrayList;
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
	public static final List<Woven> WOVEN = new ArrayList<>();
	public final CraftingCpuLogic craftingLogic = new CraftingCpuLogic(this);
	private final CraftingBlockEntity blockEntity;

	public CraftingCPUCluster(CraftingBlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	public IGrid getGrid() {
		IGridNode node = blockEntity.getMainNode().getNode();
		return node == null ? null : node.getGrid();
	}

	public Iterator<CraftingBlockEntity> getBlockEntities() { return List.of(blockEntity).iterator(); }
	public Level getLevel() { return blockEntity.m_58904_(); }
	public boolean isActive() { return blockEntity.getMainNode().isActive(); }
	@Override public CraftingJobStatus getJobStatus() { return craftingLogic.getJobStatus(); }
	public void cancelJob() { craftingLogic.cancel(); }

	public ICraftingSubmitResult submitJob(IGrid grid, ICraftingPlan plan, IActionSource src, ICraftingRequester requester) {
		for (Woven woven : WOVEN) {
			ICraftingSubmitResult answer = woven.head(this, plan);
			if (answer != null) return answer;
		}
		ICraftingSubmitResult result = craftingLogic.trySubmitJob(grid, plan, src, requester);
		for (Woven woven : WOVEN) woven.tail(this, plan, result);
		return result;
	}

	/** Host: code the mod loader weaves into submitJob; an answer from head() returns in place of the submission. */
	public interface Woven {
		ICraftingSubmitResult head(CraftingCPUCluster cpu, ICraftingPlan plan);

		void tail(CraftingCPUCluster cpu, ICraftingPlan plan, ICraftingSubmitResult result);
	}
}
