// Stand-in for AE2's crafting service: patterns from the grid's providers, its CPUs, plans and submission.
package appeng.me;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.crafting.execution.CraftingCpuLogic;
import appeng.crafting.execution.CraftingSubmitResult;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import net.minecraft.world.level.Level;

public class CraftingService implements ICraftingService {
	private final Grid grid;
	final List<Pending> pending = new ArrayList<>();

	CraftingService(Grid grid) {
		this.grid = grid;
	}

	private IPatternDetails patternFor(AEKey what) {
		for (IGridNode node : grid.getNodes()) {
			ICraftingProvider provider = node.getService(ICraftingProvider.class);
			if (provider != null) for (IPatternDetails pattern : provider.getAvailablePatterns()) {
				for (GenericStack output : pattern.getOutputs()) if (output.what().equals(what)) return pattern;
			}
		}
		return null;
	}

	@Override public boolean isCraftable(AEKey what) { return patternFor(what) != null; }

	@Override
	public Set<ICraftingCPU> getCpus() {
		Set<ICraftingCPU> cpus = new LinkedHashSet<>();
		for (IGridNode node : grid.getNodes()) if (node.getOwner() instanceof CraftingBlockEntity cpu) cpus.add(cpu.getCluster());
		return cpus;
	}

	/** The plan is worked out on the next tick of this grid. */
	@Override
	public Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester simRequester, AEKey craftWhat, long amount, CalculationStrategy strategy) {
		// Queued for this grid's next tick and worked out on the server thread, where AE2 runs the
		// calculation on its own worker thread; the strategy argument is ignored.
		Pending calculation = new Pending(new CompletableFuture<>(), craftWhat, amount);
		pending.add(calculation);
		return calculation.future;
	}

	/** Without a target, the first active idle CPU takes the job. */
	@Override
	public ICraftingSubmitResult submitJob(ICraftingPlan job, ICraftingRequester requestingMachine, ICraftingCPU target, boolean prioritizePower, IActionSource src) {
		if (job.simulation()) return CraftingSubmitResult.INCOMPLETE_PLAN;
		Set<ICraftingCPU> cpus = getCpus();
		// Picks by activity and idleness only; AE2 also weighs the CPU's storage and uses
		// prioritizePower, which is ignored here.
		if (target == null) target = cpus.stream().filter(cpu -> ((CraftingCPUCluster) cpu).isActive() && cpu.getJobStatus() == null).findFirst().orElse(null);
		if (target == null) return cpus.isEmpty() ? CraftingSubmitResult.NO_CPU_FOUND : CraftingSubmitResult.NO_SUITABLE_CPU_FOUND;
		return ((CraftingCPUCluster) target).submitJob(grid, job, src, requestingMachine);
	}

	void tick() {
		List<Pending> due = List.copyOf(pending);
		pending.clear();
		for (Pending calculation : due) calculation.future.complete(plan(calculation.what, calculation.amount));
		for (ICraftingCPU cpu : getCpus()) ((CraftingCPUCluster) cpu).craftingLogic.tickCraftingLogic();
	}

	private ICraftingPlan plan(AEKey what, long amount) {
		KeyCounter stock = grid.getStorageService().getCachedInventory(), used = new KeyCounter(), missing = new KeyCounter();
		Map<IPatternDetails, Long> times = new LinkedHashMap<>();
		craft(what, amount, stock, used, missing, times, 0);
		return new Plan(new GenericStack(what, amount), !missing.isEmpty(), used, times);
	}

	/** Each input is taken from stock in the order of its candidates, then crafted from its first craftable candidate. */
	private void craft(AEKey what, long amount, KeyCounter stock, KeyCounter used, KeyCounter missing, Map<IPatternDetails, Long> times, int depth) {
		// A flat planner capped at depth 16, much simpler than AE2's; the plan counts as a
		// simulation whenever anything is missing.
		IPatternDetails pattern = depth > 16 ? null : patternFor(what);
		if (pattern == null) {
			missing.add(what, amount);
			return;
		}
		long made = Arrays.stream(pattern.getOutputs()).filter(o -> o.what().equals(what)).mapToLong(GenericStack::amount).sum();
		long crafts = (amount + made - 1) / made;
		times.merge(pattern, crafts, Long::sum);
		for (IPatternDetails.IInput input : pattern.getInputs()) {
			long units = CraftingCpuLogic.take(input, input.getMultiplier() * crafts, stock, used);
			if (units == 0) continue;
			GenericStack source = Arrays.stream(input.getPossibleInputs()).filter(c -> isCraftable(c.what())).findFirst().orElse(input.getPossibleInputs()[0]);
			craft(source.what(), units * source.amount(), stock, used, missing, times, depth + 1);
		}
	}

	record Pending(CompletableFuture<ICraftingPlan> future, AEKey what, long amount) {}

	record Plan(GenericStack finalOutput, boolean simulation, KeyCounter usedItems, Map<IPatternDetails, Long> patternTimes) implements ICraftingPlan {}
}
