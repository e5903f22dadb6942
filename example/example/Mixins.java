// The stand-in for the mod loader's mixin weaving: no mixin is woven here, so the host runs what the mod's AE2
// mixins add, at the same places: the bodies of CraftingCPUClusterMixin and CraftingCpuLogicMixin.
package example;

import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.crafting.execution.CraftingCpuLogic;
import appeng.crafting.execution.CraftingSubmitResult;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import jalbetro.mbtool.integration.ae2.CraftingJobTracker;
import jalbetro.mbtool.integration.ae2.StructureCraftingManager;

import net.minecraft.server.level.ServerLevel;

final class Mixins {
	private Mixins() {}

	static void weave() {
		CraftingCPUCluster.WOVEN.add(new CraftingCPUCluster.Woven() {
			@Override
			public ICraftingSubmitResult head(CraftingCPUCluster cpu, ICraftingPlan plan) {
				return cpu.getLevel() instanceof ServerLevel level && !StructureCraftingManager.canSubmit(level.m_7654_(), plan)
						? CraftingSubmitResult.INCOMPLETE_PLAN : null;
			}

			@Override
			public void tail(CraftingCPUCluster cpu, ICraftingPlan plan, ICraftingSubmitResult result) {
				if (cpu.getLevel() instanceof ServerLevel level) StructureCraftingManager.recordSubmitted(level.m_7654_(), plan, result, cpu);
			}
		});
		CraftingCpuLogic.WOVEN_FINISH.add((cluster, successful) -> {
			if (cluster.getLevel() instanceof ServerLevel level) CraftingJobTracker.recordFinished(level.m_7654_(), cluster, successful);
		});
	}
}
