/*
 * Drives whole structure requests through the AE2 integration. A request opens AE2's confirmation,
 * and a confirmed job crafts the structure on the network's CPU from inputs pulled out of storage,
 * while the ledger follows it to completion or cancellation. Tests also reach the woven CPU hooks,
 * saving and reloading across a server restart, the purge of request tokens, how inputs are
 * collected from the tool and ME, and the cap on output delivery. requestRing is the shared entry
 * point; it needs the tool in use and one tick for the server to handle the packet.
 */
package jalbetro.mbtool.integration.ae2;

import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CANCELLED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.COMPLETED;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CONFIRMING;
import static jalbetro.mbtool.integration.ae2.CraftingJobLedger.Stage.CRAFTING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.execution.CraftingSubmitResult;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.menu.me.crafting.CraftConfirmMenu;

import example.Host;
import example.MeNetwork;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.item.StructureRequestItem;
import jalbetro.mbtool.network.CancelCraftingJobsPacket;
import jalbetro.mbtool.network.NetworkHandler;
import jalbetro.mbtool.network.RequestStructureCraftPacket;
import jalbetro.mbtool.util.BlockEquivalencyManager;
import jalbetro.mbtool.util.BlockReplacementPreferences;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class StructureCraftingTest extends Ae2TestBase {
	private static final String RING = "mbtool.structure.stone_ring";
	private static final Component RING_NAME = StructureRequestItem.structureName(RING);

	private static int ringIndex() {
		List<MultiblockStructure> structures = MultiblocksProvider.getStructures();
		// Linear search by name; a missing ring fails the test rather than returning an index.
		for (int i = 0; i < structures.size(); i++) if (RING.equals(structures.get(i).getName())) return i;
		throw new AssertionError(RING);
	}

	private long tokens() {
		// Counts distinct request-token keys of any NBT in the cached inventory, not how many
		// items they hold.
		return net.grid().getStorageService().getCachedInventory().findFuzzy(AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get()), FuzzyMode.IGNORE_ALL).size();
	}

	/** Uses the tool, then sends what the selection screen's craft button sends for the stone ring. */
	private CraftingJobLedger.Job requestRing() {
		host.useTool();
		// The ring is named by its position in MultiblocksProvider's list, so that index must
		// match the list the server holds.
		NetworkHandler.INSTANCE.sendToServer(new RequestStructureCraftPacket(host.player.f_36096_.f_38840_, 0, ringIndex()));
		host.tick(1);
		return active(RING);
	}

	/** The request opens AE2's confirmation; confirmed, the job crafts and completes, the inputs back in storage. */
	@Test
	void confirmedRequestCraftsTheStructureAndHandsTheInputsBack() {
		CraftingJobLedger.Job job = requestRing();
		assertEquals(CONFIRMING, job.stage);
		((CraftConfirmMenu) host.player.f_36096_).startJob();
		// Starting the job pulls 8 of the 64 stone out as inputs; they come back once the
		// structure is crafted, leaving 64 again.
		assertEquals(56, net.stored(block("stone")));
		assertEquals(List.of(CRAFTING, COMPLETED), stages(job, 60));
		assertEquals(Component.m_237110_("message.mbtool.structure_craft.done", RING_NAME).getString(),
				host.player.messages.get(host.player.messages.size() - 1).getString());
		// A completed craft is removed from the ledger at once, and no request token is left in
		// storage.
		assertTrue(ledger().jobs.isEmpty());
		assertEquals(64, net.stored(block("stone")));
		assertEquals(0, tokens());
		assertSame(host.player.f_36095_, host.player.f_36096_);
	}

	/** The request's refusals, each answered with its message before any job exists. */
	@Test
	void eachRefusalMessagesThePlayer() {
		ItemStack tool = host.player.m_150109_().m_8020_(0);
		MultiblockStructure ring = MultiblocksProvider.getStructures().get(ringIndex());
		host.player.messages.clear();
		// Each block below sets up one refusal and undoes it before the next: ME access turned
		// off, the terminal removed from slot 1, then 8 stone placed in the tool so nothing is
		// needed.
		tool.m_41784_().m_128379_("meAccess", false);
		StructureCraftingManager.request(host.player, tool, ring);
		tool.m_41784_().m_128473_("meAccess");
		ItemStack terminal = host.player.m_150109_().m_8020_(1);
		host.player.m_150109_().m_6836_(1, ItemStack.f_41583_);
		StructureCraftingManager.request(host.player, tool, ring);
		host.player.m_150109_().m_6836_(1, terminal);
		ItemStackHandler inventory = (ItemStackHandler) ((MultibuilderItem) tool.m_41720_()).getInventory(tool);
		inventory.setStackInSlot(0, new ItemStack(block("stone").m_5456_(), 8));
		StructureCraftingManager.request(host.player, tool, ring);
		inventory.setStackInSlot(0, ItemStack.f_41583_);
		// With the tool empty, the first call starts a job without a message; the repeat is
		// refused as already running, so four messages and one job remain.
		StructureCraftingManager.request(host.player, tool, ring);
		StructureCraftingManager.request(host.player, tool, ring);
		assertEquals(List.of(Component.m_237115_("message.mbtool.structure_craft.me_disabled").getString(),
				Component.m_237115_("message.mbtool.autocrafting_no_grid").getString(),
				Component.m_237110_("message.mbtool.structure_craft.nothing_needed", RING_NAME).getString(),
				Component.m_237110_("message.mbtool.structure_craft.already_running", RING_NAME).getString()),
				host.player.messages.stream().map(Component::getString).toList());
		assertEquals(1, ledger().jobs.size());
	}

	/** The cancel button ends a job not yet crafting at once, and a crafting one on its next poll. */
	@Test
	void cancelEndsWaitingJobsAtOnceAndCraftingJobsOnTheirNextPoll() {
		// A busy provider keeps the wall job on the CPU in CRAFTING while the ring job waits in
		// confirmation.
		net.addPattern(block("cobblestone"), block("stone_bricks")).busy = true;
		CraftingJobTracker.request(host.player, block("stone_bricks"), 1, "wall");
		CraftingJobLedger.Job crafting = active("wall");
		tickUntil(() -> crafting.stage == CRAFTING, 25);
		CraftingJobLedger.Job confirming = requestRing();
		NetworkHandler.INSTANCE.sendToServer(new CancelCraftingJobsPacket(RING));
		NetworkHandler.INSTANCE.sendToServer(new CancelCraftingJobsPacket("wall"));
		// One tick handles both cancel packets: the confirming job ends at once and its screen
		// closes, while the crafting job only shows cancelling.
		host.tick(1);
		assertEquals(CANCELLED, confirming.stage);
		assertSame(host.player.f_36095_, host.player.f_36096_);
		assertEquals("cancelling", crafting.display);
		assertEquals(List.of(CRAFTING, CANCELLED), stages(crafting, 20));
		assertNull(net.cpu.getCluster().getJobStatus());
		// After the cancel the CPU holds no job, and the cobblestone taken for the brick is back,
		// 8 again.
		assertEquals(8, net.stored(block("cobblestone")));
	}

	/** The ledger is saved with the world; the suspended session comes back on the next server's ticks. */
	@Test
	void ledgerAndSessionComeBackOnTheNextServer() {
		UUID id = requestRing().id;
		host.stop();
		// A new host on the same world directory loads the saved ledger; the tick lets the session
		// rejoin the new network's grid.
		host = new Host(world);
		net = new MeNetwork(host.player).store(block("stone"), 64);
		host.tick(1);
		CraftingJobLedger.Job job = ledger().jobs.get(id);
		assertEquals(CONFIRMING, job.stage);
		assertTrue(StreamSupport.stream(net.grid().getNodes().spliterator(), false)
				.map(IGridNode::getOwner).anyMatch(StructureCraftingSession.class::isInstance));
		// No confirmation is open on the new server, so the session cancels after its grace ticks and closes.
		tickUntil(() -> job.session.m_128456_(), 40);
		assertEquals(CANCELLED, job.stage);
	}

	/** Request tokens show their structure's name, and are purged from ME storage within a second. */
	@Test
	void requestTokensAreNamedAfterTheirStructureAndPurged() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("structure", RING);
		AEItemKey token = AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get(), tag);
		assertEquals("Structure Request: Stone Ring", token.toStack(1).m_41786_().getString());
		net.grid().getStorageService().getInventory().insert(token, 3, Actionable.MODULATE, IActionSource.empty());
		// Twenty ticks give the purge time to remove all three tokens without touching the stone.
		host.tick(20);
		assertEquals(0, tokens());
		assertEquals(64, net.stored(block("stone")));
	}

	/** Through the AE2 mixins woven into the CPU, stale and duplicate tokens are refused. */
	@Test
	void wovenHooksRefuseDuplicateOrStaleTokensAndRecordSubmissionAndFinish() throws Exception {
		CraftingJobLedger.Job job = requestRing();
		ICraftingPlan plan = plan(job.output);
		CompoundTag stale = ((AEItemKey) job.output).getTag().m_6426_();
		// A copy of the output tag with a fresh request id is stale, so the CPU refuses it as an
		// incomplete plan.
		stale.m_128362_("request", UUID.randomUUID());
		CraftingCPUCluster cpu = net.cpu.getCluster();
		assertSame(CraftingSubmitResult.INCOMPLETE_PLAN, cpu.submitJob(net.grid(), plan(AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get(), stale)), IActionSource.empty(), null));
		// A plan that crafts no request token is not held back.
		assertTrue(StructureCraftingManager.canSubmit(host.server, plan(key("stone"))));
		ICraftingSubmitResult result = cpu.submitJob(net.grid(), plan, IActionSource.empty(), null);
		assertEquals(CRAFTING, job.stage);
		assertEquals(result.link().getCraftingID(), job.craftingId);
		// Submitting the same plan again is refused as a duplicate, and cancelling the CPU's job
		// marks the ledger job cancelled.
		assertSame(CraftingSubmitResult.INCOMPLETE_PLAN, cpu.submitJob(net.grid(), plan, IActionSource.empty(), null));
		cpu.cancelJob();
		assertEquals(CANCELLED, job.stage);
	}

	/** Preferred block from the tool, preferred reserved in ME, exact block from the tool, equivalents from the tool. */
	@Test
	void collectInputsFillsRequirementsInItsPassOrder() {
		Block stone = block("stone"), granite = block("granite");
		ItemStackHandler tool = new ItemStackHandler(27);
		tool.setStackInSlot(0, new ItemStack(granite.m_5456_(), 4));
		tool.setStackInSlot(1, new ItemStack(stone.m_5456_(), 2));
		tool.setStackInSlot(2, new ItemStack(block("diorite").m_5456_(), 3));
		// The preference targets the first equivalency group, which the assertion shows holds
		// stone, granite, diorite and andesite.
		var preferences = new BlockReplacementPreferences(Map.of(BlockEquivalencyManager.getGroups().get(0).id(), new ResourceLocation("minecraft:granite")));
		Map<Block, Integer> required = new LinkedHashMap<>(Map.of(stone, 14));
		required.put(Blocks.f_50016_, 1);
		int[] skipped = new int[1];
		// Of the 14 stone, the tool covers 4 granite, 2 stone and 3 diorite, and the lookup
		// reserves 3 granite in ME as a granite-only input. The remaining 14 - 9 - 3 = 2 become
		// one input taking any group member, granite first.
		var inputs = StructureCraftingManager.collectInputs(tool, required, skipped, preferences, block -> 3);
		assertEquals(List.of(List.of(key("granite")), List.of(key("granite"), key("stone"), key("diorite"), key("andesite"))),
				inputs.stream().map(input -> Arrays.stream(input.getPossibleInputs()).map(GenericStack::what).toList()).toList());
		assertEquals(List.of(3L, 2L), inputs.stream().map(StructureCraftingPattern.Input::getMultiplier).toList());
		// The second requirement yields no input and is counted in skipped instead.
		assertEquals(1, skipped[0]);
	}

	/** deliver gives the CPU only the final output it still waits for, and reports how much it took. */
	@Test
	void deliverIsCappedAtWhatTheCpuWaitsFor() {
		CraftingJobLedger.Job job = requestRing();
		((CraftConfirmMenu) host.player.f_36096_).startJob();
		// One tick lets the CPU start the job before its waiting count is read.
		host.tick(1);
		var cpu = net.cpu.getCluster().craftingLogic;
		assertEquals(1, cpu.getWaitingFor(job.output));
		assertEquals(0, StructureCraftingOutput.deliver(cpu, key("stone"), 8));
		// Offered 8, deliver takes only the 1 the CPU waits for, and after that it takes none; a
		// key it isn't waiting for, like stone, takes 0.
		assertEquals(1, StructureCraftingOutput.deliver(cpu, job.output, 8));
		assertEquals(0, StructureCraftingOutput.deliver(cpu, job.output, 8));
	}
}
