package jalbetro.mbtool.item;

import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Multibuilder tool. Its tag holds the selected structure's index ("recipe"), the preview's
 * quarter turns, the collision and ME access flags, and its own 27-slot inventory.
 */
public class MultibuilderItem extends Item {
	public static final int INVENTORY_SIZE = 27;
	/** The player inventory index of the offhand slot. */
	private static final int OFFHAND_SLOT = 40;

	public MultibuilderItem(Properties properties) {
		super(properties);
	}

	/** Use opens the structure selection; use while sneaking opens the tool's inventory. */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
			int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : OFFHAND_SLOT;
			boolean inventory = player.m_6047_();
			NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, playerInventory, opener) -> inventory
					? new MultibuilderContainer(id, playerInventory, slot)
					: new MultibuilderSelectStructureContainer(id, playerInventory, slot), stack.m_41786_()),
					buffer -> buffer.writeInt(slot));
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	/** Null when no index is stored, or it is out of range or names a folder. */
	public MultiblockStructure getSelectedStructure(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128425_("recipe", 3)) return null;
		int index = tag.m_128451_("recipe");
		List<MultiblockStructure> structures = MultiblocksProvider.getStructures();
		return index < 0 || index >= structures.size() || structures.get(index).isGroup() ? null : structures.get(index);
	}

	/** The structure stored on the tool itself: its name and a list of positions with block ids. */
	public MultiblockStructure getRuntimeStructure(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128425_("runtimeStructure", 10)) return null;
		CompoundTag runtime = tag.m_128469_("runtimeStructure");
		Map<BlockPos, BlockState> blocks = new HashMap<>();
		for (Tag entry : runtime.m_128437_("blocks", 10)) {
			CompoundTag block = (CompoundTag) entry;
			ResourceLocation id = ResourceLocation.m_135820_(block.m_128461_("block"));
			Block value = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
			if (value != null) blocks.put(BlockPos.m_122022_(block.m_128454_("pos")), value.m_49966_());
		}
		return new MultiblockStructure(null, runtime.m_128461_("name"), "", false, blocks);
	}

	/** Turns the preview a quarter turn per step, kept in 0..3. */
	public void rotate(ItemStack stack, int direction) {
		CompoundTag tag = stack.m_41784_();
		tag.m_128405_("rotation", Math.floorMod(tag.m_128451_("rotation") + direction, 4));
	}

	public static int getRotation(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : Math.floorMod(tag.m_128451_("rotation"), 4);
	}

	public static void setIgnoreCollisions(ItemStack stack, boolean value) {
		stack.m_41784_().m_128379_("ignoreCollisions", value);
	}

	public static boolean isIgnoreCollisions(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128471_("ignoreCollisions");
	}

	public boolean isMeAccessAllowed(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null || !tag.m_128441_("meAccess") || tag.m_128471_("meAccess");
	}

	/** The tool's 27 slots, read from and written back to the stack's tag. */
	public IItemHandler getInventory(ItemStack stack) {
		ItemStackHandler handler = new ItemStackHandler(INVENTORY_SIZE) {
			@Override
			protected void onContentsChanged(int slot) {
				stack.m_41784_().m_128365_("inventory", serializeNBT());
			}
		};
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128441_("inventory")) handler.deserializeNBT(tag.m_128469_("inventory"));
		return handler;
	}
}
