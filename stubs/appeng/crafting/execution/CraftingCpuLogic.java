// Stand-in for AE2's CPU job logic: takes a plan's inputs, pushes its patterns and waits for their outputs.
package appeng.crafting.execution;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.me.cluster.implementations.CraftingCPUCluster;

public class CraftingCpuLogic {
	private final CraftingCPUCluster cluster;
	private final KeyCounter inventory = new KeyCounter(), waitingFor = new KeyCounter();
	private final Map<IPatternDetails, Long> tasks = new LinkedHashMap<>();
	private GenericStack finalOutput;
	private long remaining, total, progress, started;
	private Link lastLink;

	public CraftingCpuLogic(CraftingCPUCluster cluster) {
		this.cluster = cluster;
	}

	/** All of the plan's inputs leave storage at once, or none do. */
	public ICraftingSubmitResult trySubmitJob(IGrid grid, ICraftingPlan plan, IActionSource src, ICraftingRequester requester) {
		// Unlike AE2, an inactive or too small CPU is not refused here, and the requester argument
		// is ignored.
		if (finalOutput != null) return CraftingSubmitResult.CPU_BUSY;
		MEStorage storage = grid.getStorageService().getInventory();
		KeyCounter used = plan.usedItems();
		for (AEKey key : used.keySet()) {
			if (storage.extract(key, used.get(key), Actionable.SIMULATE, src) < used.get(key)) return CraftingSubmitResult.MISSING_INGREDIENT;
		}
		for (AEKey key : used.keySet()) inventory.add(key, storage.extract(key, used.get(key), Actionable.MODULATE, src));
		tasks.putAll(plan.patternTimes());
		total = 0;
		tasks.forEach((pattern, times) -> { for (GenericStack output : pattern.getOutputs()) total += output.amount() * times; });
		finalOutput = plan.finalOutput();
		remaining = finalOutput.amount();
		progress = 0;
		started = System.nanoTime();
		lastLink = new Link();
		return new CraftingSubmitResult(lastLink, null);
	}

	/** Host: one server tick, pushing each pattern to a free provider of it while the inputs are here. */
	public void tickCraftingLogic() {
		// Pushes without a limit per tick and draws no power, whereas AE2 caps operations by
		// co-processor count and uses grid energy.
		IGrid grid = cluster.getGrid();
		if (finalOutput == null || grid == null || !cluster.isActive()) return;
		for (IPatternDetails pattern : List.copyOf(tasks.keySet())) {
			while (tasks.getOrDefault(pattern, 0L) > 0 && push(grid, pattern)) {}
		}
	}

	private boolean push(IGrid grid, IPatternDetails pattern) {
		for (IGridNode node : grid.getNodes()) {
			ICraftingProvider provider = node.getService(ICraftingProvider.class);
			if (provider == null || provider.isBusy() || !provider.getAvailablePatterns().contains(pattern)) continue;
			KeyCounter[] inputs = takeInputs(pattern);
			if (inputs == null) return false;
			tasks.merge(pattern, -1L, Long::sum);
			for (GenericStack output : pattern.getOutputs()) waitingFor.add(output.what(), output.amount());
			if (provider.pushPattern(pattern, inputs)) return true;
			tasks.merge(pattern, 1L, Long::sum);
			for (GenericStack output : pattern.getOutputs()) waitingFor.remove(output.what(), output.amount());
			for (KeyCounter input : inputs) inventory.addAll(input);
			return false;
		}
		return false;
	}

	private KeyCounter[] takeInputs(IPatternDetails pattern) {
		IPatternDetails.IInput[] slots = pattern.getInputs();
		KeyCounter[] inputs = new KeyCounter[slots.length];
		for (int i = 0; i < slots.length; i++) {
			inputs[i] = new KeyCounter();
			if (take(slots[i], slots[i].getMultiplier(), inventory, inputs[i]) > 0) {
				for (int j = 0; j <= i; j++) inventory.addAll(inputs[j]);
				return null;
			}
		}
		inventory.removeZeros();
		return inputs;
	}

	/** Moves whole units of the input from stock to taken, candidates in order; returns the units still missing. */
	public static long take(IPatternDetails.IInput input, long units, KeyCounter stock, KeyCounter taken) {
		for (GenericStack candidate : input.getPossibleInputs()) {
			long take = Math.min(units, stock.get(candidate.what()) / candidate.amount());
			if (take <= 0) continue;
			stock.remove(candidate.what(), take * candidate.amount());
			taken.add(candidate.what(), take * candidate.amount());
			units -= take;
		}
		return units;
	}

	/** Accepts what the job waits for; the last of the final output finishes the job. */
	public long insert(AEKey what, long amount, Actionable type) {
		long accepted = finalOutput == null ? 0 : Math.max(0, Math.min(amount, waitingFor.get(what)));
		if (accepted == 0 || type == Actionable.SIMULATE) return accepted;
		waitingFor.remove(what, accepted);
		waitingFor.removeZeros();
		inventory.add(what, accepted);
		progress += accepted;
		if (what.equals(finalOutput.what()) && (remaining -= accepted) <= 0) finishJob(true);
		return accepted;
	}

	/** What is left in the CPU goes back to the network. */
	private void finishJob(boolean successful) {
		if (successful) lastLink.done = true;
		else lastLink.canceled = true;
		IGrid grid = cluster.getGrid();
		if (grid != null) for (AEKey key : inventory.keySet()) {
			inventory.add(key, -grid.getStorageService().getInventory().insert(key, inventory.get(key), Actionable.MODULATE, IActionSource.empty()));
		}
		inventory.removeZeros();
		tasks.clear();
		waitingFor.clear();
		finalOutput = null;
	}

	public void cancel() {
		if (finalOutput != null) finishJob(false);
	}

	public CraftingJobStatus getJobStatus() {
		return finalOutput == null ? null : new CraftingJobStatus(finalOutput, total, progress, System.nanoTime() - started);
	}

	public ICraftingLink getLastLink() { return lastLink; }
	public GenericStack getFinalJobOutput() { return finalOutput; }
	public long getWaitingFor(AEKey what) { return waitingFor.get(what); }

	private static final class Link implements ICraftingLink {
		private final UUID id = UUID.randomUUID();
		private boolean done, canceled;

		@Override public UUID getCraftingID() { return id; }
		@Override public boolean isDone() { return done; }
		@Override public boolean isCanceled() { return canceled; }
	}
}
