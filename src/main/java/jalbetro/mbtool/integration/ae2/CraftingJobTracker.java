/*
 * Tracks crafting requests that players make through an applied-energistics grid, keeping each
 * request as a job in the server-wide CraftingJobLedger and pushing a per-player summary to
 * clients. A request either adopts a CPU already crafting the same output under an untracked
 * crafting ID or starts a crafting calculation. tick then drives each active job: calculating jobs
 * are submitted once their plan is ready, and crafting jobs are polled through their link, grid
 * and stored CPU position until they reach a finished stage. Locations are kept as tags so a job
 * can find its grid again, and recordFinished lets a cluster report its own end.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.network.NetworkHandler;
import jalbetro.mbtool.network.SyncCraftingJobsPacket;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class CraftingJobTracker {
    private CraftingJobTracker() {
    }

    /**
     * Stores the level's key under "dimension" and the position under "pos"; loadedLevel and
     * resolveGrid read these same two keys back.
     */
    static CompoundTag location(ServerLevel level, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dimension", level.m_46472_().m_135782_().toString());
        tag.m_128356_("pos", pos.m_121878_());
        return tag;
    }

    /**
     * Uses the position of the first grid node owned by a block entity in a server level; a grid
     * with no such node gets an empty tag.
     */
    static CompoundTag networkLocation(IGrid grid) {
        for (IGridNode node : grid.getNodes()) {
            if (node.getOwner() instanceof BlockEntity blockEntity
                    && blockEntity.m_58904_() instanceof ServerLevel level) {
                return location(level, blockEntity.m_58899_());
            }
        }
        return new CompoundTag();
    }

    /**
     * Returns null when the tag has no usable dimension, when that level is not present on the
     * server, or when the level fails the check on the stored position, so callers never read
     * block entities from a level this check rejects.
     */
    static ServerLevel loadedLevel(MinecraftServer server, CompoundTag location) {
        if (!location.m_128441_("dimension")) return null;
        ResourceLocation id = ResourceLocation.m_135820_(location.m_128461_("dimension"));
        if (id == null) return null;
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        return level != null && level.m_46805_(BlockPos.m_122022_(location.m_128454_("pos"))) ? level : null;
    }

    /**
     * Tries three sources in order: the cluster of the crafting block at the job's CPU position,
     * then the first non-null node of the host at the network position, with sides taken in
     * Direction.values() order, then the grid cached on the job if it is not empty; null means
     * none worked.
     */
    static IGrid resolveGrid(MinecraftServer server, CraftingJobLedger.Job job) {
        ServerLevel cpuLevel = loadedLevel(server, job.cpu);
        if (cpuLevel != null && cpuLevel.m_7702_(BlockPos.m_122022_(job.cpu.m_128454_("pos")))
                instanceof CraftingBlockEntity cpu && cpu.getCluster() != null) {
            return cpu.getCluster().getGrid();
        }
        ServerLevel level = loadedLevel(server, job.network);
        if (level != null) {
            IInWorldGridNodeHost host = GridHelper.getNodeHost(level, BlockPos.m_122022_(job.network.m_128454_("pos")));
            if (host != null) {
                for (Direction side : Direction.values()) {
                    IGridNode node = host.getGridNode(side);
                    if (node != null) return node.getGrid();
                }
            }
        }
        return job.grid != null && !job.grid.isEmpty() ? job.grid : null;
    }

    public static @Nullable UUID beginBatch(ServerPlayer player, String structure) {
        return CraftingJobLedger.get(player.f_8924_).beginBatch(player.m_20148_(), structure);
    }

    /**
     * Opens a new batch for the structure and passes it on, so each call of this overload starts
     * its own batch.
     */
    public static AE2Helper.AutocraftResult request(ServerPlayer player, Block block, int amount, String structure) {
        return request(player, block, amount, structure, beginBatch(player, structure));
    }

    public static AE2Helper.AutocraftResult request(ServerPlayer player,
                                                    Block block,
                                                    int amount,
                                                    String structure,
                                                    @Nullable UUID batch) {
        CraftingJobLedger ledger = CraftingJobLedger.get(player.f_8924_);
        // The ledger can refuse this batch for the owner and structure; the refusal is reported as
        // ALREADY_REQUESTING.
        if (!ledger.acceptsBatch(player.m_20148_(), structure, batch)) {
            return AE2Helper.AutocraftResult.ALREADY_REQUESTING;
        }
        AEItemKey key = AEItemKey.of(block.m_5456_());
        CraftingJobLedger.Job existing = ledger.active(player.m_20148_(), structure, key);
        // A matching active job is reused and linked to this structure and batch instead of
        // starting a second craft; the result reflects whether it is already crafting.
        if (existing != null) {
            ledger.associate(existing, structure, batch);
            return existing.stage == CraftingJobLedger.Stage.CRAFTING
                    ? AE2Helper.AutocraftResult.ALREADY_REQUESTING
                    : AE2Helper.AutocraftResult.CALCULATING;
        }
        AE2Helper.GridContext ctx = AE2Helper.getPlayerGridContext(player);
        if (ctx == null) return AE2Helper.AutocraftResult.NO_GRID;
        if (!ctx.grid().getCraftingService().isCraftable(key)) {
            return AE2Helper.AutocraftResult.NO_PATTERN;
        }
        CraftingJobLedger.Job job = new CraftingJobLedger.Job();
        job.owner = player.m_20148_();
        job.output = key;
        job.amount = amount;
        ledger.associate(job, structure, batch);
        job.grid = ctx.grid();
        job.network = networkLocation(ctx.grid());
        // The job is added to the ledger before the CPU scan, so a later calculation failure
        // leaves it there in the FAILED stage rather than losing it.
        ledger.add(job);

        for (ICraftingCPU cpu : ctx.grid().getCraftingService().getCpus()) {
            // Adopting a CPU marks the job unowned, so pollCrafting ends it on cancel without
            // calling cancelJob on that CPU.
            if (craftsUntracked(ledger, cpu, key) && bind(job, cpu)) {
                job.stage = CraftingJobLedger.Stage.CRAFTING;
                job.owned = false;
                return AE2Helper.AutocraftResult.ALREADY_REQUESTING;
            }
        }
        return calculate(player, job, ctx);
    }

    private static AE2Helper.AutocraftResult calculate(ServerPlayer player,
                                                       CraftingJobLedger.Job job,
                                                       AE2Helper.GridContext ctx) {
        try {
            // Stage and start time are set before the calculation begins; tickCalculation fails a
            // CALCULATING job once more than 120000 ms have passed since this time.
            job.stage = CraftingJobLedger.Stage.CALCULATING;
            job.calculationStarted = System.currentTimeMillis();
            IActionSource source = ctx.actionHost() != null
                    ? IActionSource.ofPlayer(player, ctx.actionHost())
                    : IActionSource.ofPlayer(player);
            job.future = ctx.grid().getCraftingService().beginCraftingCalculation(
                    player.m_9236_(), () -> source, job.output, job.amount,
                    CalculationStrategy.REPORT_MISSING_ITEMS);
            job.display = "calculating";
            return AE2Helper.AutocraftResult.CALCULATING;
        } catch (RuntimeException e) {
            job.finish(CraftingJobLedger.Stage.FAILED);
            Mbtool.logger.warn("Failed to calculate MBTool crafting request {}", job.id, e);
            return AE2Helper.AutocraftResult.FAILED;
        }
    }

    /**
     * The CPU is crafting this output under a crafting ID that no tracked job holds, so a job may
     * adopt it.
     */
    private static boolean craftsUntracked(CraftingJobLedger ledger, ICraftingCPU cpu, AEKey output) {
        CraftingJobStatus status = cpu.getJobStatus();
        ICraftingLink link = cpu instanceof CraftingCPUCluster active
                ? active.craftingLogic.getLastLink() : null;
        return status != null && status.crafting().what().equals(output)
                && !ledger.tracksCraftingId(link == null ? null : link.getCraftingID());
    }

    /**
     * Succeeds only for a CraftingCPUCluster with a last link whose ID matches the job's crafting
     * ID, or any ID if the job has none yet. On success the job takes that link, ID and grid, and
     * the CPU and network positions both come from the cluster's first block entity, so
     * resolveGrid later finds the grid through the CPU first.
     */
    static boolean bind(CraftingJobLedger.Job job, ICraftingCPU cpu) {
        if (cpu instanceof CraftingCPUCluster cluster) {
            ICraftingLink link = cluster.craftingLogic.getLastLink();
            if (link == null) return false;
            if (job.craftingId != null && !job.craftingId.equals(link.getCraftingID())) {
                return false;
            }
            job.craftingId = link.getCraftingID();
            job.link = link;
            job.grid = cluster.getGrid();
            Iterator<CraftingBlockEntity> blockEntities = cluster.getBlockEntities();
            if (blockEntities.hasNext() && cluster.getLevel() instanceof ServerLevel level) {
                job.cpu = location(level, blockEntities.next().m_58899_());
                job.network = job.cpu.m_6426_();
            }
            return true;
        }
        return false;
    }

    static void updateProgress(CraftingJobLedger.Job job, CraftingJobStatus status) {
        // Progress is compared before clamping, so lastProgressAt moves only when the reported
        // value differs from the stored one.
        if (status.progress() != job.progress) job.lastProgressAt = System.currentTimeMillis();
        job.total = Math.max(0, status.totalItems());
        // Progress is clamped into 0..total; with total 100 and a reported 120, progress becomes
        // 100.
        job.progress = Math.max(0, Math.min(job.total, status.progress()));
        // Elapsed nanoseconds become milliseconds: 2_500_000_000 ns gives 2500.
        job.elapsed = Math.max(0, status.elapsedTimeNanos() / 1_000_000L);
        // A status read counts as contact, so the ten-poll removal count starts over.
        job.missingPolls = 0;
        // A pending cancel shows first; otherwise more than 60000 ms without progress change shows
        // "stalled".
        job.display = job.cancelRequested ? "cancelling"
                : System.currentTimeMillis() - job.lastProgressAt > 60_000L
                ? "stalled" : "crafting";
    }

    public static void recordFinished(MinecraftServer server, CraftingCPUCluster cluster, boolean success) {
        ICraftingLink link = cluster.craftingLogic.getLastLink();
        if (link == null) return;
        CraftingJobLedger ledger = CraftingJobLedger.get(server);
        // Every CRAFTING job holding the cluster's last crafting ID is finished, after a final
        // progress read, as COMPLETED on success and CANCELLED otherwise.
        for (CraftingJobLedger.Job job : ledger.jobs.values()) {
            if (job.stage != CraftingJobLedger.Stage.CRAFTING
                    || !link.getCraftingID().equals(job.craftingId)) {
                continue;
            }
            CraftingJobStatus status = cluster.getJobStatus();
            if (status != null) updateProgress(job, status);
            job.finish(success ? CraftingJobLedger.Stage.COMPLETED : CraftingJobLedger.Stage.CANCELLED);
            ledger.m_77762_();
        }
    }

    /**
     * Link results are checked before anything else, so a done or cancelled link ends the job even
     * while its grid or CPU cannot be reached.
     */
    static void pollCrafting(MinecraftServer server, CraftingJobLedger.Job job) {
        if (job.link != null && job.link.isDone()) {
            job.finish(CraftingJobLedger.Stage.COMPLETED);
            return;
        }
        if (job.link != null && job.link.isCanceled()) {
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            return;
        }
        // Adopted jobs are only dropped from tracking on cancel; cancelJob is reached only for
        // owned jobs.
        if (job.cancelRequested && !job.owned) {
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            return;
        }
        // The grid path is preferred; only when it returns false does polling fall back to the
        // stored CPU position.
        if (pollGrid(job, resolveGrid(server, job))) return;
        ServerLevel level = loadedLevel(server, job.cpu);
        if (level == null) {
            // An unloaded CPU position only changes the display and does not count toward removal.
            pollCpu(job, false, null);
            return;
        }
        BlockEntity blockEntity = level.m_7702_(BlockPos.m_122022_(job.cpu.m_128454_("pos")));
        CraftingCPUCluster cluster = blockEntity instanceof CraftingBlockEntity cpu
                ? cpu.getCluster() : null;
        pollCpu(job, true, cluster);
    }

    /**
     * Returns false when the grid is missing or its pivot is absent or inactive, leaving the
     * caller to try the CPU position. With an active grid, the first CPU with a job status that
     * bind accepts is polled; if none matches, the job is finished as REMOVED.
     */
    static boolean pollGrid(CraftingJobLedger.Job job, IGrid grid) {
        if (grid == null || grid.getPivot() == null || !grid.getPivot().isActive()) return false;
        for (ICraftingCPU cpu : grid.getCraftingService().getCpus()) {
            if (cpu.getJobStatus() != null && bind(job, cpu)) {
                // The cast holds because bind returns true only for a CraftingCPUCluster.
                pollCpu(job, true, (CraftingCPUCluster) cpu);
                return true;
            }
        }
        job.finish(CraftingJobLedger.Stage.REMOVED);
        return true;
    }

    /**
     * loaded false means the CPU's level could not be used; cluster may be null when no crafting
     * block stands at the stored position.
     */
    static void pollCpu(CraftingJobLedger.Job job, boolean loaded, CraftingCPUCluster cluster) {
        if (!loaded) {
            job.display = job.cancelRequested ? "cancelling"
                    : "disconnected";
            return;
        }
        if (cluster == null || !bind(job, cluster)) {
            job.display = "disconnected";
            // Ten polls in a row without a bindable cluster or a status remove the job;
            // updateProgress resets the count.
            if (++job.missingPolls >= 10) {
                job.finish(CraftingJobLedger.Stage.REMOVED);
            }
            return;
        }
        if (job.link.isDone()) {
            job.finish(CraftingJobLedger.Stage.COMPLETED);
            return;
        }
        if (job.link.isCanceled()) {
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            return;
        }
        if (job.cancelRequested) {
            // Reached only for owned jobs, since pollCrafting ends unowned cancelled jobs earlier.
            cluster.cancelJob();
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            return;
        }
        if (!cluster.isActive()) {
            job.display = "disconnected";
            return;
        }
        CraftingJobStatus status = cluster.getJobStatus();
        if (status == null) {
            job.display = "disconnected";
            if (++job.missingPolls >= 10) {
                job.finish(CraftingJobLedger.Stage.REMOVED);
            }
            return;
        }
        updateProgress(job, status);
    }

    /**
     * The checks run in order: cancel, the 120000 ms timeout (which applies only to CALCULATING,
     * not WAITING_FOR_CPU), then a reachable grid; a player who is offline or on another or
     * inactive grid leaves the job waiting as "disconnected" rather than failing it.
     */
    private static void tickCalculation(MinecraftServer server, CraftingJobLedger.Job job) throws Exception {
        ServerPlayer player = server.m_6846_().m_11259_(job.owner);
        if (job.cancelRequested) {
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            return;
        }
        if (job.stage == CraftingJobLedger.Stage.CALCULATING && System.currentTimeMillis()
                - job.calculationStarted > 120_000L) {
            job.finish(CraftingJobLedger.Stage.FAILED);
            return;
        }
        IGrid original = resolveGrid(server, job);
        AE2Helper.GridContext ctx = player == null ? null : AE2Helper.getPlayerGridContext(player);
        if (ctx == null || ctx.grid() != original || ctx.grid().getPivot() == null
                || !ctx.grid().getPivot().isActive()) {
            job.display = "disconnected";
            return;
        }
        if (job.future == null) {
            calculate(player, job, ctx);
            return;
        }
        // An unfinished calculation is checked again on a later tick rather than blocking on get.
        if (!job.future.isDone()) {
            job.display = "calculating";
            return;
        }
        // If some CPU is already crafting the output under an untracked ID by the time the
        // calculation ends, that CPU is adopted and the finished plan is discarded.
        for (ICraftingCPU cpu : original.getCraftingService().getCpus()) {
            if (craftsUntracked(CraftingJobLedger.get(server), cpu, job.output) && bind(job, cpu)) {
                job.stage = CraftingJobLedger.Stage.CRAFTING;
                job.owned = false;
                job.future.cancel(true);
                job.future = null;
                return;
            }
        }
        // WAITING_FOR_CPU keeps this future, so each later tick reads the same finished plan and
        // submits it again.
        ICraftingPlan plan = job.future.get();
        // A simulation plan is not submitted; the job fails.
        if (plan.simulation()) {
            job.finish(CraftingJobLedger.Stage.FAILED);
            return;
        }
        IActionSource source = ctx.actionHost() == null ? IActionSource.ofPlayer(player)
                : IActionSource.ofPlayer(player, ctx.actionHost());
        ICraftingSubmitResult result = original.getCraftingService().submitJob(
                plan, null, null, false, source);
        if (result.successful()) {
            job.link = result.link();
            job.craftingId = job.link.getCraftingID();
            job.stage = CraftingJobLedger.Stage.CRAFTING;
            job.display = "crafting";
            job.future = null;
            // With the crafting ID now set, bind accepts only the CPU whose last link carries it.
            for (ICraftingCPU cpu : original.getCraftingService().getCpus()) {
                if (bind(job, cpu)) break;
            }
            return;
        }
        // Only errors that isCpuUnavailable accepts keep the job waiting; any other submit error
        // fails it.
        if (AE2Helper.isCpuUnavailable(result.errorCode())) {
            job.stage = CraftingJobLedger.Stage.WAITING_FOR_CPU;
            job.display = "waiting_for_cpu";
        } else {
            job.finish(CraftingJobLedger.Stage.FAILED);
        }
    }

    public static void tick(MinecraftServer server) {
        // Work happens only when the counter is a multiple of 20; other calls return at once.
        if (server.m_129921_() % 20 != 0) return;
        CraftingJobLedger ledger = CraftingJobLedger.get(server);
        // Iterates over a copy so finishing jobs does not affect the loop; finished crafts are
        // removed only after it.
        for (CraftingJobLedger.Job job : List.copyOf(ledger.jobs.values())) {
            if (!job.active()) continue;
            try {
                if (job.stage == CraftingJobLedger.Stage.CRAFTING) {
                    pollCrafting(server, job);
                } else if (job.session.m_128456_()) {
                    tickCalculation(server, job);
                }
                job.errorPolls = 0;
            } catch (Exception e) {
                job.display = "disconnected";
                // Only the first error of a run is logged; a successful poll resets the count.
                if (++job.errorPolls == 1) {
                    Mbtool.logger.warn("Cannot poll crafting request {}", job.id, e);
                }
                // Five errors in a row fail a job that is not crafting; crafting jobs keep polling
                // however many errors occur.
                if (job.stage != CraftingJobLedger.Stage.CRAFTING && job.errorPolls >= 5) {
                    job.finish(CraftingJobLedger.Stage.FAILED);
                }
            }
        }
        ledger.removeFinishedCrafts();
        ledger.m_77762_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) sync(player);
    }

    /**
     * Marks every active job of this player that includes the structure; jobs not yet crafting
     * whose session passes m_128456_ end now, and the rest end on their next poll.
     */
    public static void cancel(ServerPlayer player, String structure) {
        CraftingJobLedger ledger = CraftingJobLedger.get(player.f_8924_);
        for (CraftingJobLedger.Job job : ledger.jobs.values()) {
            if (job.owner.equals(player.m_20148_()) && job.active()
                    && job.structures.contains(structure)) {
                job.cancelRequested = true;
                job.display = "cancelling";
                if (job.session.m_128456_() && job.stage != CraftingJobLedger.Stage.CRAFTING) {
                    job.finish(CraftingJobLedger.Stage.CANCELLED);
                }
            }
        }
        ledger.m_77762_();
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        ListTag jobs = new ListTag();
        long now = System.currentTimeMillis();
        CraftingJobLedger.get(player.f_8924_).jobs.values().stream()
                .filter(j -> j.owner.equals(player.m_20148_()) && !j.expired(now))
                .forEach(j -> {
                    // One entry is sent per structure, so a job shared by several structures
                    // appears once for each.
                    for (String structure : j.structures) {
                        CompoundTag tag = new CompoundTag();
                        ListTag structures = new ListTag();
                        structures.add(StringTag.m_129297_(structure));
                        tag.m_128365_("structures", structures);
                        tag.m_128359_("state", j.display);
                        tag.m_128379_("active", j.active());
                        tag.m_128356_("total", j.total);
                        tag.m_128356_("progress", j.progress);
                        // Active jobs measure elapsed time up to now and finished jobs up to their
                        // end time, never below zero.
                        tag.m_128356_("elapsed", Math.max(0, (j.active() ? System.currentTimeMillis()
                                : j.ended) - j.started));
                        // Remaining time scales elapsed time by the remaining items: elapsed
                        // 30000, total 100 and progress 25 give 30000 × 75 / 25 = 90000; -1 means
                        // no estimate.
                        long eta = j.progress > 0 && j.display.equals("crafting")
                                ? (long) (j.elapsed * (double) (j.total - j.progress) / j.progress)
                                : -1;
                        tag.m_128356_("eta", eta);
                        tag.m_128356_("started", j.started);
                        // Without a batch for this structure, the job's own id and start time
                        // stand in.
                        tag.m_128362_("batch", j.batches.getOrDefault(structure, j.id));
                        tag.m_128356_("batchStarted", j.batchStarts.getOrDefault(structure, j.started));
                        jobs.add(tag);
                    }
                });
        CompoundTag payload = new CompoundTag();
        payload.m_128365_("jobs", jobs);
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncCraftingJobsPacket(payload));
    }
}
