package jalbetro.mbtool.integration.ae2;

import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import example.Host;
import example.MeNetwork;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** One player on a stand-in server with an ME network holding 64 stone and 8 cobblestone. */
abstract class Ae2TestBase {
	@TempDir
	Path world;
	Host host;
	MeNetwork net;

	@BeforeEach
	void start() {
		host = new Host(world);
		net = new MeNetwork(host.player).store(block("stone"), 64).store(block("cobblestone"), 8);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	static Block block(String id) {
		return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
	}

	static AEItemKey key(String id) {
		return AEItemKey.of(block(id).m_5456_());
	}

	CraftingJobLedger ledger() {
		return CraftingJobLedger.get(host.server);
	}

	CraftingJobLedger.Job active(String structure) {
		return ledger().active(host.player.m_20148_(), structure);
	}

	void tickUntil(BooleanSupplier done, int most) {
		for (int i = 0; i < most && !done.getAsBoolean(); i++) host.tick(1);
	}

	/** The stages the job goes through over the ticks, starting with its current one. */
	List<CraftingJobLedger.Stage> stages(CraftingJobLedger.Job job, int ticks) {
		List<CraftingJobLedger.Stage> seen = new ArrayList<>(List.of(job.stage));
		for (int i = 0; i < ticks; i++) {
			host.tick(1);
			if (seen.get(seen.size() - 1) != job.stage) seen.add(job.stage);
		}
		return seen;
	}

	/** A plan the network's crafting service works out for one of the key, as any terminal would ask. */
	ICraftingPlan plan(AEKey what) throws Exception {
		Future<ICraftingPlan> plan = net.grid().getCraftingService().beginCraftingCalculation(host.player.m_9236_(),
				IActionSource::empty, what, 1, CalculationStrategy.REPORT_MISSING_ITEMS);
		host.tick(1);
		return plan.get();
	}
}
