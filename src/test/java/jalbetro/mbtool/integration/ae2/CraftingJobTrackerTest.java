/*
 * Runs CraftingJobTracker requests on a server with an ME network, ticking it and watching each
 * job's ledger stage and display. Requests are keyed by player and structure name, and a batch id
 * lets repeat requests join the running job. Most tests add one pattern turning cobblestone into
 * stone bricks, and marking its provider busy keeps the CPU occupied.
 */
package jalbetro.mbtool.integration.ae2;

import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CALCULATING;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CANCELLED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.COMPLETED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CRAFTING;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.FAILED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.REMOVED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.WAITING_FOR_CPU;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.security.IActionSource;

import example.MeNetwork;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class CraftingJobTrackerTest extends Ae2TestBase {
	/** One block autocrafted through a plain pattern provider; a second request of the batch joins the job. */
	@Test
	void requestAutocraftsABlockThroughAPatternProvider() {
		net.addPattern(block("cobblestone"), block("stone_bricks"));
		UUID batch = CraftingJobTracker.beginBatch(host.player, "wall");
		// Glass has no pattern, so the request is refused before any job exists.
		assertEquals(AE2Helper.AutocraftResult.NO_PATTERN, CraftingJobTracker.request(host.player, block("glass"), 1, "wall", batch));
		assertEquals(AE2Helper.AutocraftResult.CALCULATING, CraftingJobTracker.request(host.player, block("stone_bricks"), 3, "wall", batch));
		// The repeat with the same batch joins the first job instead of adding one, so only 3
		// bricks are made: 8 cobblestone less 3 leaves 5.
		assertEquals(AE2Helper.AutocraftResult.CALCULATING, CraftingJobTracker.request(host.player, block("stone_bricks"), 3, "wall", batch));
		assertEquals(1, ledger().jobs.size());
		assertEquals(List.of(CALCULATING, COMPLETED), stages(active("wall"), 45));
		assertEquals(3, net.stored(block("stone_bricks")));
		assertEquals(5, net.stored(block("cobblestone")));
	}

	/** A CPU already crafting the block is adopted; cancelling the adopted job leaves that CPU crafting. */
	@Test
	void requestAdoptsACpuAlreadyCraftingTheBlock() throws Exception {
		// The busy provider holds the job on the CPU, so the tracker finds it still crafting.
		net.addPattern(block("cobblestone"), block("stone_bricks")).busy = true;
		net.grid().getCraftingService().submitJob(plan(key("stone_bricks")), null, null, false, IActionSource.empty());
		assertEquals(AE2Helper.AutocraftResult.ALREADY_REQUESTING, CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall"));
		CraftingJobLedger.Job job = active("wall");
		assertEquals(CRAFTING, job.stage);
		// The adopted job is not owned, so cancelling it only ends the tracking; the CPU keeps its
		// job status.
		assertFalse(job.owned);
		CraftingJobTracker.cancel(host.player, "wall");
		tickUntil(() -> !job.active(), 25);
		assertEquals(CANCELLED, job.stage);
		assertNotNull(net.cpu.getCluster().getJobStatus());
	}

	/** A second request for the same block, calculated while the first is crafting, crafts its own. */
	@Test
	void secondRequestForTheSameBlockIsCraftedToo() {
		net.addPattern(block("cobblestone"), block("stone_bricks"));
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall");
		// Both requests ask for one brick under different structures; tower must finish with its
		// own brick, giving 2 in storage.
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "tower");
		CraftingJobLedger.Job tower = active("tower");
		tickUntil(() -> !tower.active(), 85);
		assertEquals(COMPLETED, tower.stage);
		assertEquals(2, net.stored(block("stone_bricks")));
	}

	/** With its only CPU busy, a calculated job waits for it, then is submitted once the CPU is free. */
	@Test
	void calculatedJobWaitsForABusyCpu() {
		MeNetwork.Provider bricks = net.addPattern(block("cobblestone"), block("stone_bricks"));
		net.addPattern(block("stone"), block("glass"));
		// Marking the brick provider busy keeps the network's one CPU crafting bricks, so the
		// glass plan has nowhere to go.
		bricks.busy = true;
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall");
		CraftingJobTracker.request(host.player, block("glass"), 1, "tower");
		CraftingJobLedger.Job glass = active("tower");
		tickUntil(() -> glass.stage != CALCULATING, 25);
		assertEquals(WAITING_FOR_CPU, glass.stage);
		assertEquals("waiting_for_cpu", glass.display);
		// Freeing the provider lets the brick job finish and the CPU take the glass job, made from
		// stone.
		bricks.busy = false;
		tickUntil(() -> !glass.active(), 45);
		assertEquals(COMPLETED, glass.stage);
		assertEquals(1, net.stored(block("glass")));
	}

	@Test
	void calculationOverTwoMinutesFails() {
		net.addPattern(block("cobblestone"), block("stone_bricks"));
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall");
		CraftingJobLedger.Job job = active("wall");
		// Moving the start back 120001 ms puts it just past the 120000 ms limit, so the next poll
		// fails the calculation.
		job.calculationStarted -= 120_001;
		tickUntil(() -> !job.active(), 25);
		assertEquals(FAILED, job.stage);
	}

	/** Failing polls show the job disconnected; the fifth in a row fails a job not yet crafting. */
	@Test
	void fiveFailedPollsInARowFailTheJob() {
		net.addPattern(block("cobblestone"), block("stone_bricks"));
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall");
		CraftingJobLedger.Job job = active("wall");
		// Swapping in a failed future makes every poll of the calculation fail, and each failure
		// is counted in errorPolls.
		job.future = CompletableFuture.failedFuture(new IllegalStateException("calculation broke"));
		tickUntil(() -> job.errorPolls == 4, 85);
		assertEquals("disconnected", job.display);
		assertTrue(job.active());
		tickUntil(() -> !job.active(), 25);
		assertEquals(FAILED, job.stage);
	}

	@Test
	void tenPollsWithoutTheCpuRemoveACraftingJob() {
		CraftingJobLedger.Job job = new CraftingJobLedger.Job();
		job.stage = CRAFTING;
		// A bare job in CRAFTING is polled without a CPU: nine misses only mark it disconnected,
		// and the tenth removes it.
		for (int i = 0; i < 9; i++) CraftingJobTracker.pollCpu(job, true, null);
		assertEquals("disconnected", job.display);
		assertEquals(CRAFTING, job.stage);
		CraftingJobTracker.pollCpu(job, true, null);
		assertEquals(REMOVED, job.stage);
	}
}
