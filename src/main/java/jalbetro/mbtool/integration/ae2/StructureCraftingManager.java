/*
 * Turns a multiblock structure into an ME autocrafting request and keeps that request running
 * across ticks and restarts. request counts the needed blocks and takes off what the tool already
 * holds. It then builds pattern inputs, records a CraftingJobLedger job whose output is a request
 * token tagged with the structure, owner and job id, and starts a StructureCraftingSession stored
 * in SESSIONS under that id. canSubmit and recordSubmitted find the job again through the token's
 * "request" tag when AE2 submits a plan. tick purges stored tokens, restores or advances sessions
 * and closes finished ones, and shutdown suspends every live session and empties the map.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.hooks.ticking.TickHandler;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.item.StructureRequestItem;
import jalbetro.mbtool.util.BlockEquivalencyManager;
import jalbetro.mbtool.util.BlockReplacementPreferences;
import jalbetro.mbtool.util.MultiblockStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToLongFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;

public final class StructureCraftingManager {
    /**
     * Live sessions keyed by job id, shared server-wide; a ledger job with saved session data but
     * no entry here is rebuilt by tick.
     */
    private static final Map<UUID, StructureCraftingSession> SESSIONS = new HashMap<>();

    private StructureCraftingManager() {}

    public static void request(ServerPlayer player, ItemStack tool, MultiblockStructure structure) {
        request(player, tool, structure, BlockReplacementPreferences.EMPTY);
    }

    /**
     * Tallies each block state whose m_60795_ is false under its block; insertion order is kept
     * and later decides the order of the pattern inputs, e.g. three stone and one glass give
     * {stone=3, glass=1}.
     */
    public static void request(ServerPlayer player, ItemStack tool, MultiblockStructure structure, BlockReplacementPreferences preferences) {
        Map<Block, Integer> requiredBlocks = new LinkedHashMap<>();
        for (BlockState state : structure.getBlocks().values()) {
            if (!state.m_60795_()) requiredBlocks.merge(state.m_60734_(), 1, Integer::sum);
        }
        request(player, tool, structure, requiredBlocks, preferences);
    }

    public static void request(ServerPlayer player, ItemStack tool, MultiblockStructure structure, Map<Block, Integer> requiredBlocks) {
        request(player, tool, structure, requiredBlocks, BlockReplacementPreferences.EMPTY);
    }

    public static void request(ServerPlayer player, ItemStack tool, MultiblockStructure structure, Map<Block, Integer> requiredBlocks, BlockReplacementPreferences preferences) {
        // Preferences are checked against the current equivalency groups before anything else uses
        // them.
        var repairedPreferences = preferences.validated(BlockEquivalencyManager.getGroups());
        // The checks run in a fixed order: ME access on the tool, a grid context, a valid terminal
        // slot, then no job already running for this player and structure; each failure only
        // messages the player and returns, so no job exists yet.
        if (!(tool.m_41720_() instanceof MultibuilderItem item) || !item.isMeAccessAllowed(tool)) {
            player.m_213846_(Component.m_237115_("message.mbtool.structure_craft.me_disabled"));
            return;
        }
        var terminal = AE2Helper.getPlayerGridContext(player);
        if (terminal == null) {
            player.m_213846_(Component.m_237115_("message.mbtool.autocrafting_no_grid"));
            return;
        }
        if (terminal.slot() < 0) {
            player.m_213846_(Component.m_237115_("message.mbtool.structure_craft.terminal_slot"));
            return;
        }
        var ledger = CraftingJobLedger.get(player.f_8924_);
        if (ledger.active(player.m_20148_(), structure.getName()) != null) {
            player.m_213846_(Component.m_237110_("message.mbtool.structure_craft.already_running", StructureRequestItem.structureName(structure.getName())));
            return;
        }
        var name = StructureRequestItem.structureName(structure.getName());
        // A one-element array lets collectInputs report how many blocks it could not request.
        int[] skipped = new int[1];
        var inputs = collectInputs(item.getInventory(tool), requiredBlocks, skipped, repairedPreferences, block -> AE2Helper.getAvailableAmount(player, block));
        if (skipped[0] > 0) player.m_213846_(Component.m_237110_("message.mbtool.structure_craft.skipped", skipped[0]));
        // Empty inputs means the tool inventory covers everything left after skipping, so no job
        // is created.
        if (inputs.isEmpty()) {
            player.m_213846_(Component.m_237110_("message.mbtool.structure_craft.nothing_needed", name));
            return;
        }
        var job = new CraftingJobLedger.Job();
        job.owner = player.m_20148_();
        ledger.associate(job, structure.getName(), job.id);
        job.amount = 1;
        job.grid = terminal.grid();
        job.network = CraftingJobTracker.networkLocation(terminal.grid());
        // The token tag carries the job id under "request"; canSubmit and recordSubmitted look the
        // job up by it and also require the whole key to equal job.output.
        var output = new CompoundTag();
        output.m_128359_("structure", structure.getName());
        output.m_128362_("owner", player.m_20148_());
        output.m_128362_("request", job.id);
        job.output = AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get(), output);
        // Each alternative item of an input is listed with that input's full amount, not a share
        // of it.
        for (var input : inputs) for (var possible : input.getPossibleInputs()) job.coverage.add(new GenericStack(possible.what(), input.getMultiplier()));
        // The job is in the ledger before the session is built, so a failing session constructor
        // leaves it marked FAILED rather than missing, and sync still runs afterwards.
        ledger.add(job);
        try {
            SESSIONS.put(job.id, new StructureCraftingSession(player, terminal.grid(), structure.getName(), inputs, job));
        } catch (RuntimeException exception) {
            job.finish(CraftingJobLedger.Stage.FAILED);
            Mbtool.logger.error("Failed to start structure crafting request", exception);
            player.m_213846_(Component.m_237115_("message.mbtool.autocrafting_failed"));
        }
        CraftingJobTracker.sync(player);
    }

    /**
     * Works in passes over a copy of requiredBlocks. First each required block with a preferred
     * replacement takes that replacement from the tool, then reserves it from ME storage. Next the
     * exact block is taken from the tool, then its equivalents. Example: need 10 of A, preferred
     * B, tool holds 3 B and 2 A, ME holds 4 B: 10-3=7, reserve 4 leaving 3, then 3-2=1, giving
     * inputs [B]=4 and [candidates of A]=1.
     */
    static List<StructureCraftingPattern.Input> collectInputs(IItemHandler inventory, Map<Block, Integer> requiredBlocks, int[] skipped, BlockReplacementPreferences preferences, ToLongFunction<Block> availableAmount) {
        var missing = new LinkedHashMap<>(requiredBlocks);
        var available = new HashMap<Block, Integer>();
        // A null inventory leaves nothing available, so everything must come from ME.
        for (int i = 0; inventory != null && i < inventory.getSlots(); i++) {
            var stack = inventory.getStackInSlot(i);
            // Stacks that resolve to Blocks.f_50016_, including empty ones, are not counted.
            var block = stack.m_41619_() ? Blocks.f_50016_ : Block.m_49814_(stack.m_41720_());
            if (block != Blocks.f_50016_) available.merge(block, stack.m_41613_(), Integer::sum);
        }
        var preferredAvailable = new HashMap<Block, Integer>();
        var preferredReservations = new LinkedHashMap<Item, Long>();
        // Preferred replacements come from the tool inventory first, then are reserved from ME storage
        missing.replaceAll((required, amount) -> {
            var preferred = preferences.preferred(required, BlockEquivalencyManager.getGroups());
            if (preferred == null) return amount;
            amount = take(available, preferred, amount);
            // ME is queried once per preferred block, clamped to 0..Integer.MAX_VALUE. The
            // remaining count is stored back, so several required blocks sharing one replacement
            // cannot reserve more than exists.
            int stored = preferredAvailable.computeIfAbsent(preferred, candidate -> (int)Math.min(Integer.MAX_VALUE, Math.max(0, availableAmount.applyAsLong(candidate))));
            int reserved = Math.min(amount, stored);
            if (reserved > 0) {
                preferredAvailable.put(preferred, stored - reserved);
                preferredReservations.merge(preferred.m_5456_(), (long)reserved, Long::sum);
            }
            return amount - reserved;
        });
        missing.replaceAll((block, amount) -> take(available, block, amount));
        missing.replaceAll((required, amount) -> {
            // The required block itself is skipped here because the previous pass already took it,
            // and the loop stops once nothing is missing.
            for (var equivalent : BlockEquivalencyManager.getEquivalentBlocks(required)) {
                if (amount == 0) break;
                if (equivalent != required) amount = take(available, equivalent, amount);
            }
            return amount;
        });

        var amounts = new LinkedHashMap<List<AEItemKey>, Long>();
        // Reservations go in first, each as a single-candidate input, so they come before the
        // remaining blocks.
        preferredReservations.forEach((item, amount) -> amounts.merge(List.of(AEItemKey.of(item)), amount, Long::sum));
        for (var entry : missing.entrySet()) {
            if (entry.getValue() <= 0) continue;
            // A block whose item is Items.f_41852_ cannot be requested as an item; it is counted
            // in skipped instead.
            if (entry.getKey().m_5456_() == Items.f_41852_) {
                skipped[0]++;
                continue;
            }
            // Candidates follow the preference order, with duplicate items removed; blocks whose
            // candidate lists match exactly are merged into one input with the summed amount.
            var items = BlockEquivalencyManager.orderedCandidates(entry.getKey(), preferences).stream()
                    .map(Block::m_5456_)
                    .filter(item -> item != Items.f_41852_)
                    .distinct()
                    .map(AEItemKey::of)
                    .toList();
            amounts.merge(items, (long)entry.getValue(), Long::sum);
        }
        List<StructureCraftingPattern.Input> inputs = new ArrayList<>();
        amounts.forEach((values, amount) -> inputs.add(new StructureCraftingPattern.Input(values, amount)));
        return inputs;
    }

    /**
     * Takes up to amount from the tool tally and returns what is still missing, e.g. 5 available
     * and 8 needed leaves 0 available and returns 3.
     */
    private static int take(Map<Block, Integer> available, Block block, int amount) {
        int current = available.getOrDefault(block, 0);
        int used = Math.min(current, amount);
        if (used > 0) available.put(block, current - used);
        return amount - used;
    }

    /**
     * Plans for anything but the token are always allowed. A token plan passes only for an
     * existing, active, uncancelled job with an identical output key that is not already CRAFTING,
     * which blocks a second submission for the same job.
     */
    public static boolean canSubmit(MinecraftServer server, ICraftingPlan plan) {
        if (!(plan.finalOutput().what() instanceof AEItemKey output) || output.getItem() != Mbtool.STRUCTURE_REQUEST.get()) return true;
        if (output.getTag() == null || !output.getTag().m_128403_("request")) return false;
        var job = CraftingJobLedger.get(server).jobs.get(output.getTag().m_128342_("request"));
        return job != null && job.output.equals(output) && job.active() && !job.cancelRequested
                && job.stage != CraftingJobLedger.Stage.CRAFTING;
    }

    public static void recordSubmitted(MinecraftServer server, ICraftingPlan plan, ICraftingSubmitResult result, ICraftingCPU cpu) {
        // Failed submissions and non-token outputs are ignored.
        if (!result.successful() || !(plan.finalOutput().what() instanceof AEItemKey output) || output.getItem() != Mbtool.STRUCTURE_REQUEST.get()) return;

        if (output.getTag() == null || !output.getTag().m_128403_("request")) return;
        var ledger = CraftingJobLedger.get(server);
        var request = ledger.jobs.get(output.getTag().m_128342_("request"));
        if (request == null || !request.active() || !request.output.equals(output)) return;
        // The plan's amount, link and crafting id are copied onto the job before binding the CPU,
        // so the tracker can follow the running craft.
        request.amount = plan.finalOutput().amount();
        request.link = result.link();
        request.craftingId = result.link().getCraftingID();
        request.stage = CraftingJobLedger.Stage.CRAFTING;
        request.display = "crafting";
        CraftingJobTracker.bind(request, cpu);
        ledger.m_77762_();
    }

    public static void tick(MinecraftServer server) {
        // Request tokens must never stay in ME storage; purge them once per second
        if (server.m_129921_() % 20 == 0) {
            for (var grid : TickHandler.instance().getGridList()) {
                if (grid.getPivot() == null || grid.getPivot().getLevel().m_7654_() != server) continue;
                try {
                    StructureCraftingOutput.removeStoredTokens(grid, AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get()));
                } catch (RuntimeException exception) {
                    if (server.m_129921_() % 200 == 0) Mbtool.logger.warn("Could not remove stored structure crafting tokens", exception);
                }
            }
        }
        var ledger = CraftingJobLedger.get(server);
        // Iterates a copy so that changes to ledger.jobs during the pass do not disturb the loop.
        for (var job : List.copyOf(ledger.jobs.values())) {
            // Jobs with an empty session tag have nothing to restore or run.
            if (job.session.m_128456_()) continue;
            var session = SESSIONS.get(job.id);
            var player = server.m_6846_().m_11259_(job.owner);
            try {
                if (session == null) {
                    // An inactive job with no "returned" entries has nothing left to hand back, so
                    // its session data is simply dropped.
                    if (!job.active() && job.session.m_128437_("returned", 10).isEmpty()) {
                        job.session = new CompoundTag();
                        ledger.m_77762_();
                        continue;
                    }
                    var grid = CraftingJobTracker.resolveGrid(server, job);
                    // An inactive job whose owner is online is restored even without a grid so
                    // items can go back to the player. Otherwise a resolvable grid and a loaded
                    // level are required; an active job that lacks them shows "cancelling" or
                    // "disconnected", and is cancelled unless it is already CRAFTING.
                    boolean recoverToPlayer = !job.active() && player != null;
                    if (!recoverToPlayer && (grid == null || CraftingJobTracker.loadedLevel(server, job.network) == null)) {
                        if (job.active()) job.display = job.cancelRequested ? "cancelling" : "disconnected";
                        if (job.active() && job.stage != CraftingJobLedger.Stage.CRAFTING) job.finish(CraftingJobLedger.Stage.CANCELLED);
                        continue;
                    }
                    session = StructureCraftingSession.restore(server, job, grid);
                    SESSIONS.put(job.id, session);
                }
                session.closeSubmittedConfirmation(player);
                // A session ticks while its job is active. Once the job is inactive or tick
                // returns false it is closed, and it leaves SESSIONS only if close succeeds;
                // otherwise closing is retried next tick.
                if ((!job.active() || !session.tick(server, player)) && session.close(server, player)) SESSIONS.remove(job.id);
            } catch (RuntimeException exception) {
                if (job.active()) job.display = "disconnected";
                if (server.m_129921_() % 200 == 0) Mbtool.logger.warn("Could not update structure crafting request {}", job.id, exception);
            }
        }
    }

    public static void shutdown(MinecraftServer server) {
        // Each session is suspended on its own try, so one failure does not stop the rest from
        // being saved.
        for (var session : SESSIONS.values()) {
            try {
                session.suspend(server);
            } catch (RuntimeException exception) {
                Mbtool.logger.error("Failed to save structure crafting request", exception);
            }
        }
        SESSIONS.clear();
    }
}
