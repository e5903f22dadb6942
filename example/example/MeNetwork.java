// The stand-in host's ME network for one player: a controller block entity owning the grid's pivot, storage, one
// crafting CPU block, a linked wireless terminal in the player's inventory, and plain pattern providers on demand.
package example;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class MeNetwork {
	public static final WirelessTerminalItem TERMINAL = new WirelessTerminalItem(new Item.Properties().m_41487_(1));
	public static final BlockPos CONTROLLER = new BlockPos(0, 64, 0), CPU = new BlockPos(1, 64, 0);
	public final ServerLevel level;
	public final Controller controller;
	public final CraftingBlockEntity cpu;

	/** Built in the player's level at fixed positions, so a new server on the same world finds it in the same place. */
	public MeNetwork(ServerPlayer player) {
		level = player.m_284548_();
		controller = new Controller(CONTROLLER);
		place(controller, controller.node);
		cpu = addCpu(CPU);
		ItemStack terminal = new ItemStack(TERMINAL);
		WirelessTerminalItem.link(terminal, level, CONTROLLER);
		player.m_150109_().m_36054_(terminal);
	}

	public IGrid grid() { return controller.node.getNode().getGrid(); }

	public MeNetwork store(Block block, long amount) {
		grid().getStorageService().getInventory().insert(AEItemKey.of(block.m_5456_()), amount, Actionable.MODULATE, IActionSource.empty());
		return this;
	}

	public long stored(Block block) { return grid().getStorageService().getCachedInventory().get(AEItemKey.of(block.m_5456_())); }

	private CraftingBlockEntity addCpu(BlockPos pos) {
		CraftingBlockEntity cpu = new CraftingBlockEntity(pos);
		place(cpu, cpu.getMainNode());
		return cpu;
	}

	public Provider addPattern(Block input, Block output) {
		Provider provider = new Provider(AEItemKey.of(input.m_5456_()), AEItemKey.of(output.m_5456_()));
		IManagedGridNode node = GridHelper.createManagedNode(provider, (owner, n) -> {}).addService(ICraftingProvider.class, provider);
		node.create(level, null);
		GridHelper.createConnection(node.getNode(), controller.node.getNode());
		return provider;
	}

	private void place(BlockEntity blockEntity, IManagedGridNode node) {
		level.m_151523_(blockEntity);
		node.create(level, blockEntity.m_58899_());
		if (node != controller.node) GridHelper.createConnection(node.getNode(), controller.node.getNode());
	}

	/** The network's controller: its node is the first of the grid. */
	public static final class Controller extends BlockEntity implements IInWorldGridNodeHost, IActionHost {
		final IManagedGridNode node = GridHelper.createManagedNode(this, (owner, n) -> {}).setInWorldNode(true);

		Controller(BlockPos pos) { super(pos); }

		@Override public IGridNode getGridNode(Direction dir) { return node.getNode(); }
		@Override public IGridNode getActionableNode() { return node.getNode(); }
	}

	/** A provider of one pattern, one input block to one output block, whose machine hands the output back at once. */
	public final class Provider implements ICraftingProvider, IPatternDetails {
		private final GenericStack input, output;
		/** A busy machine takes no pattern; one working one craft at a time stays busy after each push. */
		public boolean busy, oneAtATime;

		Provider(AEItemKey input, AEItemKey output) {
			this.input = new GenericStack(input, 1);
			this.output = new GenericStack(output, 1);
		}

		@Override public List<IPatternDetails> getAvailablePatterns() { return List.of(this); }
		@Override public boolean isBusy() { return busy; }
		@Override public AEItemKey getDefinition() { return (AEItemKey) output.what(); }
		@Override public GenericStack[] getOutputs() { return new GenericStack[] {output}; }

		@Override
		public IInput[] getInputs() {
			return new IInput[] {new IInput() {
				@Override public GenericStack[] getPossibleInputs() { return new GenericStack[] {input}; }
				@Override public long getMultiplier() { return 1; }
				@Override public boolean isValid(AEKey key, Level level) { return input.what().equals(key); }
				@Override public AEKey getRemainingKey(AEKey template) { return null; }
			}};
		}

		@Override
		public boolean pushPattern(IPatternDetails details, KeyCounter[] inputs) {
			if (details != this) return false;
			busy = oneAtATime;
			long left = output.amount();
			for (ICraftingCPU cpu : grid().getCraftingService().getCpus()) {
				left -= ((CraftingCPUCluster) cpu).craftingLogic.insert(output.what(), left, Actionable.MODULATE);
			}
			grid().getStorageService().getInventory().insert(output.what(), left, Actionable.MODULATE, IActionSource.empty());
			return true;
		}
	}
}
