/*
 * Exercises CraftingJobLedger directly with no server: batch admission per owner and structure,
 * expiry and removal of finished jobs, and the per-owner cap on finished records.
 */
package jalbetro.mbtool.integration.ae2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class CraftingJobLedgerTest {
	private final CraftingJobLedger ledger = new CraftingJobLedger();
	private final UUID owner = UUID.randomUUID();

	/**
	 * A null outcome leaves the job running; any other stage finishes it at once.
	 */
	private CraftingJobLedger.Job job(CraftingJobLedger.Stage outcome) {
		CraftingJobLedger.Job job = new CraftingJobLedger.Job();
		job.owner = owner;
		if (outcome != null) job.finish(outcome);
		return job;
	}

	/** While a job runs only its batch is accepted; jobs of one batch share its start, a new batch starts later. */
	@Test
	void batchesAdmitTheRunningBatchAndShareItsStart() {
		UUID batch = ledger.beginBatch(owner, "wall");
		CraftingJobLedger.Job first = job(null), second = job(null), next = job(null);
		ledger.associate(first, "wall", batch);
		ledger.add(first);
		// The batch still has an active job, so another batch for the same owner and structure is
		// refused with null.
		assertNull(ledger.beginBatch(owner, "wall"));
		assertTrue(ledger.acceptsBatch(owner, "wall", batch));
		assertFalse(ledger.acceptsBatch(owner, "wall", UUID.randomUUID()));
		assertFalse(ledger.acceptsBatch(owner, "wall", null));
		ledger.associate(second, "wall", batch);
		assertEquals(first.batchStarts.get("wall"), second.batchStarts.get("wall"));
		first.finish(CraftingJobLedger.Stage.COMPLETED);
		// With first finished the batch holds no active job, so a new one may begin, and a job
		// joining it gets a later start.
		assertNotNull(ledger.beginBatch(owner, "wall"));
		ledger.associate(next, "wall", UUID.randomUUID());
		assertTrue(next.batchStarts.get("wall") > first.batchStarts.get("wall"));
	}

	/** A finished craft expires at once, another outcome after five seconds; expired jobs holding a session stay. */
	@Test
	void finishedJobsExpire() {
		CraftingJobLedger.Job crafted = job(null), failed = job(CraftingJobLedger.Stage.FAILED), running = job(null), held = job(null);
		crafted.craftingId = held.craftingId = UUID.randomUUID();
		crafted.finish(CraftingJobLedger.Stage.COMPLETED);
		held.finish(CraftingJobLedger.Stage.CANCELLED);
		held.session.m_128359_("state", "CRAFTING");
		// The completed craft is already expired at the failed job's end time, while the failed
		// job needs 5000 ms: 4999 is too soon.
		assertTrue(crafted.expired(failed.ended));
		assertFalse(failed.expired(failed.ended + 4_999));
		assertTrue(failed.expired(failed.ended + 5_000));
		assertFalse(running.expired(failed.ended + 60_000));
		List.of(crafted, failed, running, held).forEach(ledger::add);
		// Only the completed craft goes; the list comparison relies on jobs keeping insertion
		// order.
		ledger.removeFinishedCrafts();
		assertEquals(List.of(failed, running, held), List.copyOf(ledger.jobs.values()));
	}

	/** Each owner keeps its 127 latest finished records; the oldest go first. */
	@Test
	void historyIsCappedPerOwner() {
		// There are 130 failed jobs for one owner, one for another owner and one running job: 127
		// + 1 + 1 = 129 stay, so jobs 0 to 2 go and job 3 stays.
		List<CraftingJobLedger.Job> finished = IntStream.range(0, 130).mapToObj(i -> job(CraftingJobLedger.Stage.FAILED)).toList();
		finished.forEach(ledger::add);
		CraftingJobLedger.Job other = new CraftingJobLedger.Job();
		other.owner = UUID.randomUUID();
		other.finish(CraftingJobLedger.Stage.FAILED);
		ledger.add(other);
		ledger.add(job(null));
		assertEquals(129, ledger.jobs.size());
		assertFalse(ledger.jobs.containsKey(finished.get(2).id));
		assertTrue(ledger.jobs.containsKey(finished.get(3).id));
	}
}
