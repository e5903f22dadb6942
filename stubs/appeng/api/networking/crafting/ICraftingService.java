// Stand-in for AE2's grid crafting service: patterns, CPUs, calculations and job submission.
package appeng.api.networking.crafting;

import java.util.Set;
import java.util.concurrent.Future;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

import net.minecraft.world.level.Level;

public interface ICraftingService {
	boolean isCraftable(AEKey what);
	Set<ICraftingCPU> getCpus();
	Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester simRequester, AEKey craftWhat, long amount, CalculationStrategy strategy);
	ICraftingSubmitResult submitJob(ICraftingPlan job, ICraftingRequester requestingMachine, ICraftingCPU target, boolean prioritizePower, IActionSource src);
}
