/*
 * Runs one structure order through a temporary grid node that is not placed in the world, joins
 * the order's ME network and offers a single pattern, so the crafting service can plan a job that
 * produces the structure. The constructor builds the pattern and node, restores any state saved in
 * the ledger job, connects to the network's pivot and checkpoints. After that, tick is called
 * repeatedly: it moves through CONNECTING, CONFIRMING and CRAFTING, opens the craft confirmation
 * menu, binds the CPU, returns pushed inputs to storage and delivers the results still owed. Each
 * return path of tick, each pattern push and both close and suspend write the session into
 * job.session so restore can rebuild it.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.crafting.CraftAmountMenu;
import appeng.menu.me.crafting.CraftConfirmMenu;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.item.StructureRequestItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

/**
 * One structure-order session backed by a private, off-world grid node that
 * offers a single structure crafting pattern to the player's ME network.
 * Inputs pushed to the pattern are kept and returned to the network or player.
 */
final class StructureCraftingSession implements IActionHost {
    /**
     * Number of ticks a session may stay in CONNECTING before the job fails; with 100, the job
     * fails on the 101st tick.
     */
    private static final int CONNECT_TIMEOUT_TICKS = 100;
    /**
     * Number of ticks after entering CONFIRMING before a missing or closed confirmation menu
     * counts as a cancel.
     */
    private static final int MENU_GRACE_TICKS = 20;
    /**
     * The listener body is empty; tick polls node.isActive() and the grid instead of reacting to
     * node events.
     */
    private static final IGridNodeListener<StructureCraftingSession> LISTENER = (owner, gridNode) -> {
    };

    /**
     * Passed through StructureRequestItem.structureName into the chat messages.
     */
    final String structureName;

    private final CraftingJobLedger.Job job;
    private final List<StructureCraftingPattern.Input> inputs;
    private final AEItemKey resultKey;
    private final StructureCraftingPattern pattern;
    private final IManagedGridNode node;
    /**
     * Inputs the crafting CPU pushed into the pattern, held until network storage accepts them or
     * close hands them to the player.
     */
    private final KeyCounter returned = new KeyCounter();
    /**
     * Number of pushes whose structure result has not yet been handed back; pushPattern raises it
     * and deliverResults lowers it.
     */
    private long resultsOwed;
    private State state = State.CONNECTING;
    /**
     * The exact CraftConfirmMenu opened for this session, compared by identity to tell whether the
     * player still has it open.
     */
    private AbstractContainerMenu confirmationMenu;
    /**
     * Counts ticks since the current state was entered; each state change resets it to zero.
     */
    private int stateTicks;

    StructureCraftingSession(ServerPlayer player, IGrid grid, String structureName,
            List<StructureCraftingPattern.Input> inputs, CraftingJobLedger.Job job) {
        // Passes the player's server and the player, so the node gets an owner and a fallback
        // level.
        this(player.f_8924_, job, structureName, inputs, grid, player);
    }

    private StructureCraftingSession(MinecraftServer server, CraftingJobLedger.Job job, String structureName,
            List<StructureCraftingPattern.Input> inputs, IGrid grid, @Nullable ServerPlayer player) {
        this.job = job;
        this.structureName = structureName;
        this.inputs = inputs;
        this.resultKey = (AEItemKey) job.output;
        // The display key copies the result's tag with a "pattern" flag added, so the offered
        // pattern shows a request item that differs from the result key.
        CompoundTag requestTag = resultKey.getTag().m_6426_();
        requestTag.m_128379_("pattern", true);
        AEItemKey displayKey = AEItemKey.of(Mbtool.STRUCTURE_REQUEST.get(), requestTag);
        this.pattern = new StructureCraftingPattern(displayKey, resultKey, inputs);
        // The node draws no idle power and serves the pattern through Provider.
        this.node = GridHelper.createManagedNode(this, LISTENER)
                .setInWorldNode(false)
                .setIdlePowerUsage(0)
                .setTagName("mbtool_structure_crafting")
                .setVisualRepresentation(Mbtool.MBTOOL.get())
                .addService(ICraftingProvider.class, new Provider());
        // A "node" entry exists only after an earlier checkpoint, so a fresh session starts with
        // empty node data.
        if (job.session.m_128441_("node")) {
            node.loadFromNBT(job.session.m_128469_("node"));
        }
        if (player != null) {
            node.setOwningPlayer(player);
        }
        // Prefers the level where the original network is loaded and falls back to the player's
        // level. With neither, construction fails before any node is created.
        ServerLevel level = CraftingJobTracker.loadedLevel(server, job.network);
        if (level == null && player != null) level = player.m_284548_();
        if (level == null) throw new IllegalStateException("Original ME network is not loaded");
        node.create(level, null);

        // The "state" key is written only by checkpoint, so a fresh session starts in CONNECTING
        // with nothing owed. A restored session resumes its state, its owed count and its held
        // inputs.
        if (job.session.m_128441_("state")) {
            state = State.valueOf(job.session.m_128461_("state"));
            resultsOwed = job.session.m_128454_("resultsOwed");
            for (Tag value : job.session.m_128437_("returned", 10)) {
                GenericStack stack = GenericStack.readTag((CompoundTag) value);
                if (stack != null) returned.add(stack.what(), stack.amount());
            }
        }
        // The ledger's CRAFTING stage takes priority over any saved state.
        if (job.stage == CraftingJobLedger.Stage.CRAFTING) {
            state = State.CRAFTING;
        }
        connect(grid);
        // Checkpointing right away gives the ledger the inputs list that restore needs.
        checkpoint(server);
    }

    /**
     * Rebuilds the inputs from the list that checkpoint writes. Decoded keys that are not item
     * keys are dropped, and an input left with no keys is skipped. The owner lookup may yield
     * null, which the constructor accepts.
     */
    static StructureCraftingSession restore(MinecraftServer server, CraftingJobLedger.Job job, IGrid grid) {
        List<StructureCraftingPattern.Input> inputs = new ArrayList<>();
        for (Tag value : job.session.m_128437_("inputs", 10)) {
            CompoundTag saved = (CompoundTag) value;
            List<AEItemKey> keys = new ArrayList<>();
            for (Tag key : saved.m_128437_("keys", 10)) {
                AEKey decoded = AEKey.fromTagGeneric((CompoundTag) key);
                if (decoded instanceof AEItemKey item) keys.add(item);
            }
            if (!keys.isEmpty()) inputs.add(new StructureCraftingPattern.Input(keys, saved.m_128454_("amount")));
        }
        // Takes the first structure in job.structures; an empty collection makes next() throw.
        String structure = job.structures.iterator().next();
        return new StructureCraftingSession(server, job, structure, inputs, grid,
                server.m_6846_().m_11259_(job.owner));
    }

    /**
     * Builds a new tag holding the state, owed count, node data, held stacks and inputs, replaces
     * job.session with it, then flags the ledger so the change is stored.
     */
    private void checkpoint(MinecraftServer server) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("state", state.name());
        tag.m_128356_("resultsOwed", resultsOwed);
        CompoundTag nodeTag = new CompoundTag();
        node.saveToNBT(nodeTag);
        tag.m_128365_("node", nodeTag);
        ListTag values = new ListTag();
        for (AEKey key : returned.keySet()) {
            values.add(GenericStack.writeTag(new GenericStack(key, returned.get(key))));
        }
        tag.m_128365_("returned", values);
        ListTag savedInputs = new ListTag();
        for (StructureCraftingPattern.Input input : inputs) {
            CompoundTag saved = new CompoundTag();
            // Each input is saved as its amount plus every accepted alternative key, in the shape
            // restore reads.
            saved.m_128356_("amount", input.getMultiplier());
            ListTag keys = new ListTag();
            for (GenericStack key : input.getPossibleInputs()) keys.add(key.what().toTagGeneric());
            saved.m_128365_("keys", keys);
            savedInputs.add(saved);
        }
        tag.m_128365_("inputs", savedInputs);
        job.session = tag;
        CraftingJobLedger.get(server).m_77762_();
    }

    @Override
    @Nullable
    public IGridNode getActionableNode() {
        return node.getNode();
    }

    @Nullable
    private IGrid grid() {
        IGridNode own = node.getNode();
        return own == null ? null : own.getGrid();
    }

    /**
     * Returns true only when the node is already on the target grid or a new connection to its
     * pivot succeeds. A node that has any other connection is refused, so it never links to a
     * second network. Failures from createConnection are logged and reported as false.
     */
    private boolean connect(@Nullable IGrid target) {
        IGridNode own = node.getNode();
        IGridNode pivot = target == null ? null : target.getPivot();
        if (own == null || pivot == null || pivot == own) return false;
        if (own.getGrid() == target) return true;
        if (!own.getConnections().isEmpty()) return false;
        try {
            GridHelper.createConnection(own, pivot);
            return true;
        } catch (RuntimeException e) {
            Mbtool.logger.warn("Failed to connect structure crafting node", e);
            return false;
        }
    }

    /**
     * Advances the session by one step and returns whether the job is still active. The order is:
     * cancel or grace check, connect timeout, reconnect, flush held inputs, deliver results, bind
     * the CPU, then run the state branch.
     */
    boolean tick(MinecraftServer server, @Nullable ServerPlayer player) {
        stateTicks++;
        if (job.stage == CraftingJobLedger.Stage.CRAFTING && state != State.CRAFTING) {
            state = State.CRAFTING;
            stateTicks = 0;
        }
        // Before crafting starts, a cancel request or a confirmation menu gone past the grace
        // period cancels the job and closes the menu if it is still open. Once the stage is
        // CRAFTING this check is skipped.
        if (job.stage != CraftingJobLedger.Stage.CRAFTING &&
                (job.cancelRequested || state == State.CONFIRMING &&
                        stateTicks > MENU_GRACE_TICKS && (player == null || !isCraftMenuOpen(player)))) {
            if (player != null && isCraftMenuOpen(player)) player.m_6915_();
            job.finish(CraftingJobLedger.Stage.CANCELLED);
            checkpoint(server);
            return false;
        }
        if (state == State.CONNECTING && stateTicks > CONNECT_TIMEOUT_TICKS) {
            job.finish(CraftingJobLedger.Stage.FAILED);
            checkpoint(server);
            return false;
        }

        IGrid original = CraftingJobTracker.resolveGrid(server, job);
        if (original != null) connect(original);
        IGrid grid = grid();
        // When the node is on another grid, has no grid or is inactive, nothing moves this tick.
        // Only the display text changes.
        if (grid == null || original == null || grid != original || !node.isActive()) {
            job.display = job.cancelRequested ? "cancelling" : "disconnected";
            checkpoint(server);
            return job.active();
        }

        // Held inputs are flushed first because deliverResults does nothing while any remain.
        flushReturned(grid);
        deliverResults(grid);
        if (job.stage == CraftingJobLedger.Stage.COMPLETED && player != null) {
            message(player, "message.mbtool.structure_craft.done");
        }
        if (!job.active()) {
            checkpoint(server);
            return false;
        }

        // A CPU that is crafting the result key and accepted by CraftingJobTracker.bind moves the
        // session and the ledger into CRAFTING.
        ICraftingCPU cpu = findCpu(grid);
        if (cpu != null) {
            CraftingJobTracker.bind(job, cpu);
            if (state != State.CRAFTING) {
                state = State.CRAFTING;
                stateTicks = 0;
            }
            job.stage = CraftingJobLedger.Stage.CRAFTING;
        }
        if (job.cancelRequested && state != State.CRAFTING) {
            if (player != null && isCraftMenuOpen(player)) player.m_6915_();
            job.finish(CraftingJobLedger.Stage.CANCELLED);
        } else switch (state) {
            case CONNECTING -> {
                job.display = "connecting";
                // Waits until the network reports the result as craftable. The menu then needs a
                // terminal in an inventory slot (slot zero or above) that is on this same grid.
                if (player != null && grid.getCraftingService().isCraftable(resultKey)) {
                    AE2Helper.GridContext terminal = AE2Helper.getPlayerGridContext(player);
                    if (terminal == null || terminal.grid() != grid || terminal.slot() < 0 ||
                            !openConfirmMenu(player, terminal.slot())) {
                        message(player, "message.mbtool.structure_craft.menu_failed");
                        job.finish(CraftingJobLedger.Stage.FAILED);
                    } else {
                        state = State.CONFIRMING;
                        stateTicks = 0;
                        job.stage = CraftingJobLedger.Stage.CONFIRMING;
                    }
                } else if (stateTicks > CONNECT_TIMEOUT_TICKS) {
                    job.finish(CraftingJobLedger.Stage.FAILED);
                }
            }
            case CONFIRMING -> {
                job.display = "confirming";
                // Same timing as the early check in tick: the menu must be missing for more than
                // MENU_GRACE_TICKS ticks before the job is cancelled.
                if ((player == null || !isCraftMenuOpen(player)) && stateTicks > MENU_GRACE_TICKS) {
                    job.finish(CraftingJobLedger.Stage.CANCELLED);
                }
            }
            default -> {
            }
        }
        checkpoint(server);
        return job.active();
    }

    /**
     * Opens the amount menu for one structure and confirms it on the server. This succeeds only if
     * the player's open menu then is a CraftConfirmMenu, which is remembered for later identity
     * checks.
     */
    private boolean openConfirmMenu(ServerPlayer player, int terminalSlot) {
        CraftAmountMenu.open(player, MenuLocators.forInventorySlot(terminalSlot), resultKey, 1);
        if (!(player.f_36096_ instanceof CraftAmountMenu amount)) return false;
        amount.confirm(1, false, false);
        if (!(player.f_36096_ instanceof CraftConfirmMenu)) return false;
        confirmationMenu = player.f_36096_;
        return true;
    }

    private boolean isCraftMenuOpen(ServerPlayer player) {
        return confirmationMenu != null && player.f_36096_ == confirmationMenu;
    }

    /**
     * Closes the menu only after the job has a crafting id, meaning the plan was submitted. A menu
     * left open before that is handled by tick's grace check.
     */
    void closeSubmittedConfirmation(@Nullable ServerPlayer player) {
        if (job.craftingId != null && player != null && isCraftMenuOpen(player)) {
            player.m_6915_();
            confirmationMenu = null;
        }
    }

    /**
     * Returns the first CPU whose job output equals the result key and that bind accepts for this
     * job.
     */
    @Nullable
    private ICraftingCPU findCpu(IGrid grid) {
        for (ICraftingCPU cpu : grid.getCraftingService().getCpus()) {
            CraftingJobStatus status = cpu.getJobStatus();
            if (status != null && resultKey.equals(status.crafting().what()) && CraftingJobTracker.bind(job, cpu)) {
                return cpu;
            }
        }
        return null;
    }

    /**
     * Inserts each held key into network storage and keeps whatever is refused for a later tick.
     * For example, 64 held and 40 inserted leaves 24. Iterating over a copy of the key set lets
     * entries be removed inside the loop.
     */
    private void flushReturned(IGrid grid) {
        if (returned.isEmpty()) return;
        MEStorage storage = grid.getStorageService().getInventory();
        IActionSource source = IActionSource.ofMachine(this);
        for (AEKey key : List.copyOf(returned.keySet())) {
            long amount = returned.get(key);
            if (amount <= 0) continue;
            long inserted = storage.insert(key, amount, Actionable.MODULATE, source);
            returned.remove(key, inserted);
        }
        returned.removeZeros();
    }

    /**
     * Delivers owed results into the bound CPU's crafting logic and subtracts the amount handed
     * over. If no CPU is found the debt is dropped, while a CPU of another type leaves it for a
     * later tick.
     */
    private void deliverResults(IGrid grid) {
        if (resultsOwed <= 0 || !returned.isEmpty()) return;
        ICraftingCPU cpu = findCpu(grid);
        if (cpu instanceof CraftingCPUCluster cluster) {
            resultsOwed -= StructureCraftingOutput.deliver(cluster.craftingLogic, resultKey, resultsOwed);
        } else if (cpu == null) {
            resultsOwed = 0;
        }
    }

    /**
     * Flushes what the network accepts, then gives held item keys to the player. Non-item keys
     * stay, and while anything remains it returns false without destroying the node.
     */
    boolean close(MinecraftServer server, @Nullable ServerPlayer player) {
        IGrid grid = grid();
        if (grid != null) flushReturned(grid);
        if (player != null) {
            for (AEKey key : List.copyOf(returned.keySet())) {
                if (!(key instanceof AEItemKey item)) continue;
                for (long amount = returned.get(key); amount > 0; ) {
                    // Splits the amount into stacks at the item's stack limit; for example, 100
                    // with a limit of 64 gives 64 then 36.
                    int count = (int) Math.min(amount, item.getItem().m_41459_());
                    player.m_150109_().m_150079_(item.toStack(count));
                    amount -= count;
                }
                returned.remove(key, returned.get(key));
            }
            returned.removeZeros();
        }
        checkpoint(server);
        if (!returned.isEmpty()) return false;
        node.destroy();
        // An empty tag leaves no data for restore once the session is finished.
        job.session = new CompoundTag();
        CraftingJobLedger.get(server).m_77762_();
        return true;
    }

    /**
     * Saves the state and removes the node but keeps job.session and the held inputs, so restore
     * can resume the session later.
     */
    void suspend(MinecraftServer server) {
        checkpoint(server);
        node.destroy();
    }

    private void message(ServerPlayer player, String key) {
        player.m_213846_(Component.m_237110_(key, StructureRequestItem.structureName(structureName)));
    }

    private enum State { CONNECTING, CONFIRMING, CRAFTING }

    /**
     * Offers exactly one pattern and never reports itself busy.
     */
    private final class Provider implements ICraftingProvider {
        @Override
        public List<IPatternDetails> getAvailablePatterns() {
            return List.of(pattern);
        }

        @Override
        public boolean pushPattern(IPatternDetails details, KeyCounter[] inputs) {
            // Accepts pushes only for this pattern. It keeps every input counter, owes one result
            // per push, and checkpoints at once so pushed inputs are recorded in the ledger.
            if (!pattern.equals(details)) return false;
            for (KeyCounter input : inputs) returned.addAll(input);
            resultsOwed++;
            checkpoint(node.getNode().getLevel().m_7654_());
            return true;
        }

        @Override
        public boolean isBusy() {
            return false;
        }
    }
}
