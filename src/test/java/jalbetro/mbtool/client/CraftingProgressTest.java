/*
 * Checks crafting progress end to end, with a stalled job shown on the HUD and cleared on logout,
 * and the rules that merge job tags into one percent, state, timing and duration text.
 */
package jalbetro.mbtool.client;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import example.MeNetwork;

import jalbetro.mbtool.integration.ae2.CraftingJobTracker;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CraftingProgressTest {
	@TempDir
	Path world;

	/** The server's sync every second drives the HUD for the held tool's structure; logging out clears it. */
	@Test
	void serverSyncShowsTheHeldToolsStructureWithStatusAndTiming() {
		Host host = new Host(world);
		Block stone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:stone")),
				cobblestone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:cobblestone"));
		MeNetwork net = new MeNetwork(host.player).store(cobblestone, 8);
		// A busy machine keeps the job crafting at 0%.
		net.addPattern(cobblestone, stone).busy = true;
		// Recipe 1 on the held tool selects the stone ring, the structure named by the request
		// below.
		host.player.m_21205_().m_41784_().m_128405_("recipe", 1);
		CraftingJobTracker.request(host.player, stone, 1, "mbtool.structure.stone_ring");
		// Sixty ticks are three seconds, so syncs have reached the client while elapsed is still
		// under ten seconds.
		host.tick(60);
		List<String> lines = host.client.renderFrame(0).text;
		assertEquals(List.of("Stone Ring", "Crafting: 0%"), lines.subList(0, 2));
		assertTrue(lines.get(2).matches("Elapsed 0m 0\\ds, remaining \\?"), lines.get(2));
		host.stop();
		assertNull(CraftingProgress.forStructure("mbtool.structure.stone_ring"));
	}

	private static CompoundTag job(String state, boolean active, long total, long progress, long elapsed, long eta) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("state", state);
		tag.m_128379_("active", active);
		tag.m_128356_("total", total);
		tag.m_128356_("progress", progress);
		tag.m_128356_("elapsed", elapsed);
		tag.m_128356_("eta", eta);
		return tag;
	}

	@Test
	void summaryWeighsJobsByTotalCappedProgressAndCompletion() {
		// 49 rather than 50 shows a zero-total job still counts against the half-done one; below,
		// the failed job's 50 is capped to its total of 10, giving 110 of 110.
		assertEquals(49, CraftingProgress.summarize(List.of(job("crafting", true, 0, 0, 0, 0),
				job("crafting", true, 300, 150, 0, 0))).percent());
		// A completed job counts fully; progress past the total counts as the total.
		assertEquals(100, CraftingProgress.summarize(List.of(job("completed", false, 100, 10, 0, 0),
				job("failed", false, 10, 50, 0, 0))).percent());
	}

	@Test
	void stateComesFromTheHighestPriorityJobOfTheOverallActivity() {
		// Three jobs are active, so the summary is active and takes its state from them: stalled
		// outranks crafting and waiting_for_cpu.
		CraftingProgress.Summary active = CraftingProgress.summarize(List.of(job("crafting", true, 1, 0, 0, 0),
				job("stalled", true, 1, 0, 0, 0), job("cancelled", false, 1, 0, 0, 0), job("waiting_for_cpu", true, 1, 0, 0, 0)));
		assertEquals("stalled", active.state());
		assertTrue(active.active());
		// With none active, failed outranks completed.
		assertEquals("failed", CraftingProgress.summarize(List.of(job("completed", false, 1, 1, 0, 0),
				job("failed", false, 1, 0, 0, 0))).state());
	}

	@Test
	void elapsedIsTheLongestAndEtaTheLongestActiveOrUnknown() {
		// Elapsed is the largest overall, 7000; eta is the largest among active jobs, 9000, so the
		// completed job's 60000 is ignored.
		CraftingProgress.Summary known = CraftingProgress.summarize(List.of(job("crafting", true, 1, 0, 4000, 9000),
				job("crafting", true, 1, 0, 7000, 2000), job("completed", false, 1, 1, 1000, 60000)));
		assertEquals(7000, known.elapsed());
		assertEquals(9000, known.eta());
		// One active job with eta -1 makes the whole eta unknown.
		assertEquals(-1, CraftingProgress.summarize(List.of(job("crafting", true, 1, 0, 0, 9000),
				job("calculating", true, 1, 0, 0, -1))).eta());
	}

	@Test
	void durationShowsMinutesAndSecondsOrHoursAndMinutes() {
		// 3,725,000 ms is 1h 2m 5s; past an hour the seconds are dropped.
		assertEquals("1h 02m", CraftingProgress.duration(3_725_000));
		assertEquals("1m 05s", CraftingProgress.duration(65_000));
		assertEquals("0m 00s", CraftingProgress.duration(-5_000));
	}
}
