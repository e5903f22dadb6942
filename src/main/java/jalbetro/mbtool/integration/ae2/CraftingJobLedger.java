/*
 * Persists Applied Energistics crafting jobs per owner as saved world data, so their status
 * survives restarts. Each Job records the structures and per-structure batch IDs it serves, its
 * requested output and extra covered stacks, its Stage and its timing counters, and is written to
 * and read from NBT by save and load. Runtime handles such as the pending plan and the crafting
 * link are not saved. Lookups return the first active job matching owner, structure or key,
 * associate ties a job to a structure batch, and add and removeFinishedCrafts prune finished
 * records.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import jalbetro.mbtool.Mbtool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public final class CraftingJobLedger extends SavedData {
    /**
     * A finished job without a crafting ID stays listed for this long (five seconds) after it
     * ends, before expired reports true.
     */
    private static final long OUTCOME_DISPLAY_MILLIS = 5 * 1000L;
    public enum Stage { CALCULATING, WAITING_FOR_CPU, CONFIRMING, CRAFTING, COMPLETED, CANCELLED, REMOVED, FAILED;
        /**
         * Exactly the four stages declared before COMPLETED count as active, so where a new stage
         * is placed in the list decides whether it is active.
         */
        public boolean active() {return ordinal() < COMPLETED.ordinal();}
    }

    static final class Job {
        UUID id = UUID.randomUUID();
        UUID owner; final Set<String> structures = new LinkedHashSet<>();
        final Map<String, UUID> batches = new LinkedHashMap<>();
        final Map<String, Long> batchStarts = new LinkedHashMap<>();
        final List<GenericStack> coverage = new ArrayList<>();
        AEKey output; long amount;
        Stage stage = Stage.CALCULATING; String display = "calculating";
        /**
         * lastProgressAt starts equal to started because field initialisers run in order. total,
         * progress, elapsed and ended start at zero.
         */
        long started = System.currentTimeMillis(), lastProgressAt = started, total, progress, elapsed, ended;
        boolean cancelRequested, owned = true;
        UUID craftingId;
        CompoundTag network = new CompoundTag(), cpu = new CompoundTag(), session = new CompoundTag();
        /**
         * save never writes these transient fields. After load they are null or zero, and
         * calculationStarted is the load time.
         */
        transient Future<ICraftingPlan> future; transient ICraftingLink link; transient IGrid grid;
        transient long calculationStarted = System.currentTimeMillis();
        transient int missingPolls, errorPolls;

        boolean active() {return stage.active();}
        boolean finishedCraft() {return !active() && (craftingId != null || stage == Stage.REMOVED);}
        /**
         * Parsed as finishedCraft() || (!active() && ...). A job that ended with a crafting ID, or
         * was REMOVED, expires at once. A FAILED job without one that ended at 10000 expires from
         * now = 15000.
         */
        boolean expired(long now) {return finishedCraft() || !active() && now - ended >= OUTCOME_DISPLAY_MILLIS;}
        boolean covers(AEKey key) {
            // A job covers its own output key and any key found among its coverage stacks.
            return output.equals(key) || coverage.stream().anyMatch(stack -> stack.what().equals(key));
        }

        void finish(Stage result) {
            this.stage = result; this.display = result.name().toLowerCase(Locale.ROOT);
            // The pending plan calculation is cancelled with interruption and the live references
            // are cleared, so a finished job holds no runtime handles.
            this.ended = System.currentTimeMillis(); if (future != null) future.cancel(true);
            this.future = null; this.link = null; this.grid = null;
            // COMPLETED forces a full bar of at least one unit. A total of 0 becomes progress =
            // total = 1, while a total of 40 gives 40/40.
            if (result == Stage.COMPLETED) this.progress = this.total = Math.max(1, this.total);
        }

        CompoundTag save() {
            var tag = new CompoundTag();
            tag.m_128362_("id", id); tag.m_128362_("owner", owner);
            var names = new ListTag(); structures.forEach(name -> names.add(StringTag.m_129297_(name)));
            tag.m_128365_("structures", names);
            var tracked = new CompoundTag(); for (String name : structures) {
                // A structure lacking its own batch entry is saved under the job's id and the
                // job's started time.
                var group = new CompoundTag(); group.m_128362_("id", batches.getOrDefault(name, id));
                group.m_128356_("started", batchStarts.getOrDefault(name, started));
                tracked.m_128365_(name, group);
            }
            tag.m_128365_("batches", tracked);
            var requirements = new ListTag(); coverage.forEach(stack -> requirements.add(GenericStack.writeTag(stack)));
            tag.m_128365_("coverage", requirements);
            tag.m_128365_("output", output.toTagGeneric()); tag.m_128356_("amount", amount);
            tag.m_128359_("stage", stage.name()); tag.m_128359_("display", display);
            tag.m_128356_("started", started); tag.m_128356_("lastProgressAt", lastProgressAt); tag.m_128356_("total", total);
            tag.m_128356_("progress", progress); tag.m_128356_("elapsed", elapsed); tag.m_128356_("ended", ended);
            tag.m_128379_("cancelRequested", cancelRequested); tag.m_128379_("owned", owned);
            // craftingId is written only when set, and load checks for the key before reading it.
            if (craftingId != null) tag.m_128362_("craftingId", craftingId);
            tag.m_128365_("network", network.m_6426_()); tag.m_128365_("cpu", cpu.m_6426_()); tag.m_128365_("session", session.m_6426_());
            return tag;
        }

        static Job load(CompoundTag tag) {
            var job = new Job(); job.id = tag.m_128342_("id"); job.owner = tag.m_128342_("owner");
            tag.m_128437_("structures", 8).forEach(name -> job.structures.add(name.m_7916_()));
            tag.m_128437_("coverage", 10).forEach(nbt -> {
                GenericStack stack = GenericStack.readTag((CompoundTag) nbt);
                if (stack != null) job.coverage.add(stack);
            });
            for (String name : job.structures) {
                var tracked = tag.m_128469_("batches").m_128469_(name);
                // Missing batch data falls back to the job id and the record's top-level started
                // value, the same defaults save writes.
                job.batches.put(name, tracked.m_128403_("id") ? tracked.m_128342_("id") : job.id);
                job.batchStarts.put(name, tracked.m_128441_("started") ? tracked.m_128454_("started") : tag.m_128454_("started"));
            }
            job.output = AEKey.fromTagGeneric(tag.m_128469_("output"));
            // An unknown stage name makes valueOf throw IllegalArgumentException, which the
            // ledger's load catches in order to skip the whole record.
            job.amount = tag.m_128454_("amount"); job.stage = Stage.valueOf(tag.m_128461_("stage"));
            job.display = tag.m_128461_("display"); job.started = tag.m_128454_("started");
            job.lastProgressAt = tag.m_128454_("lastProgressAt"); job.total = tag.m_128454_("total");
            job.progress = tag.m_128454_("progress"); job.elapsed = tag.m_128454_("elapsed");
            job.ended = tag.m_128454_("ended"); job.cancelRequested = tag.m_128471_("cancelRequested");
            // A record saved without the owned key loads as owned, matching the field's default.
            job.owned = !tag.m_128441_("owned") || tag.m_128471_("owned");
            if (tag.m_128403_("craftingId")) job.craftingId = tag.m_128342_("craftingId");
            job.network = tag.m_128469_("network").m_6426_(); job.cpu = tag.m_128469_("cpu").m_6426_();
            job.session = tag.m_128469_("session").m_6426_();
            return job;
        }
    }

    final Map<UUID, Job> jobs = new LinkedHashMap<>();

    static CraftingJobLedger get(MinecraftServer server) {
        // Fetches the ledger under the name mbtool_crafting_jobs, using load for existing data and
        // the no-argument constructor when there is none.
        return server.m_129783_().m_8895_().m_164861_(
                CraftingJobLedger::load, CraftingJobLedger::new, "mbtool_crafting_jobs");
    }

    private static CraftingJobLedger load(CompoundTag tag) {
        var data = new CraftingJobLedger();
        for (Tag nbt : tag.m_128437_("jobs", 10)) {
            try {
                var job = Job.load((CompoundTag) nbt);
                // Records whose output reads back as null are dropped, since covers and save call
                // methods on output directly.
                if (job.output != null) data.jobs.put(job.id, job);
            } catch (IllegalArgumentException error) {
                Mbtool.logger.warn("Skipping invalid saved crafting record", error);
            }
        }
        return data;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        // Jobs are saved in map insertion order, and load restores that order by putting them back
        // in list order.
        var list = new ListTag(); jobs.values().forEach(job -> list.add(job.save()));
        tag.m_128365_("jobs", list); return tag;
    }

    @Nullable UUID beginBatch(UUID owner, String structure) {
        // A fresh batch ID is handed out only when the owner has no active job for that structure;
        // otherwise the result is null.
        return active(owner, structure) == null ? UUID.randomUUID() : null;
    }

    boolean acceptsBatch(UUID owner, String structure, @Nullable UUID batch) {
        Job active = active(owner, structure);
        // A null batch is always refused. While an active job exists, only that job's batch for
        // this structure is accepted, so a second batch cannot join it.
        return batch != null && (active == null || batch.equals(active.batches.get(structure)));
    }

    Job active(UUID owner, String structure) {
        // Jobs are scanned in insertion order and the first match wins; the other two active
        // overloads work the same way.
        return jobs.values().stream().filter(job -> job.owner.equals(owner) && job.active()
                && job.structures.contains(structure)).findFirst().orElse(null);
    }

    Job active(UUID owner, String structure, AEKey key) {
        return jobs.values().stream().filter(job -> job.owner.equals(owner) && job.active()
                && job.structures.contains(structure) && job.covers(key)).findFirst().orElse(null);
    }

    boolean tracksCraftingId(UUID craftingId) {
        return craftingId != null && jobs.values().stream().anyMatch(job -> job.active()
                && craftingId.equals(job.craftingId));
    }

    void associate(Job job, String structure, UUID batch) {
        // previous is the latest batch start this owner has recorded for the structure across all
        // jobs, or 0 if there is none.
        long previous = jobs.values().stream()
                .filter(other -> other.owner.equals(job.owner) && other.structures.contains(structure))
                .mapToLong(other -> other.batchStarts.getOrDefault(structure, other.started)).max().orElse(0);
        // Jobs already carrying this batch lend their earliest start, so all jobs in a batch share
        // one start time. A new batch starts at max(now, previous + 1): previous 5000 with now
        // 4990 gives 5001, so starts keep rising per owner and structure.
        long started = jobs.values().stream()
                .filter(other -> batch.equals(other.batches.get(structure)))
                .mapToLong(other -> other.batchStarts.getOrDefault(structure, other.started)).min()
                .orElse(Math.max(System.currentTimeMillis(), previous + 1));
        job.structures.add(structure); job.batches.put(structure, batch); job.batchStarts.put(structure, started);
        m_77762_();
    }

    Job active(UUID owner, AEKey key) {
        return jobs.values().stream().filter(job -> job.owner.equals(owner) && job.active()
                && job.covers(key)).findFirst().orElse(null);
    }

    void removeFinishedCrafts() {
        long now = System.currentTimeMillis();
        // Only expired jobs with an empty session tag are removed, and the ledger is flagged only
        // when something was actually removed.
        if (jobs.values().removeIf(job -> job.expired(now) && job.session.m_128456_())) m_77762_();
    }

    void add(Job job) {
        // history counts only this owner's finished records with an empty session, in insertion
        // order, so the oldest come first. With 130 of them, the loop removes the first three, and
        // records holding a session are never pruned here.
        List<Job> history = jobs.values().stream()
                .filter(current -> current.owner.equals(job.owner) && !current.active()
                        && current.session.m_128456_()).toList();
        // Drop the oldest finished records so each owner keeps at most 127 of them.
        for (int i = 0; i < history.size() - 127; i++) jobs.remove(history.get(i).id);
        // The new job is put after pruning, so if it is itself finished with an empty session, the
        // owner can briefly hold 128 such records.
        jobs.put(job.id, job); m_77762_();
    }
}
