package jalbetro.mbtool.integration.ae2;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CraftingSubmitErrorCode;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEItemKey;
import appeng.items.tools.powered.WirelessTerminalItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class AE2Helper {
    private AE2Helper() {}

    public enum AutocraftResult { ALREADY_REQUESTING, CALCULATING, NO_GRID, NO_PATTERN, FAILED }

    /**
     * The grid a wireless terminal reaches, the grid pivot's owner when it can act, and the
     * terminal's inventory slot.
     */
    public record GridContext(IGrid grid, @Nullable IActionHost actionHost, int slot) {}

    /**
     * The first wireless terminal in the player's inventory whose linked grid is reachable, or
     * null when there is none.
     */
    public static @Nullable GridContext getPlayerGridContext(ServerPlayer player) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!(stack.m_41720_() instanceof WirelessTerminalItem terminal)) continue;
            IGrid grid = terminal.getLinkedGrid(stack, player.m_9236_(), null);
            if (grid != null) {
                return new GridContext(grid, grid.getPivot() != null
                        && grid.getPivot().getOwner() instanceof IActionHost host ? host : null, slot);
            }
        }
        return null;
    }

    /**
     * The stored amount of the block's item in the player's grid; 0 without a grid or an item.
     */
    public static long getAvailableAmount(ServerPlayer player, Block block) {
        GridContext context = getPlayerGridContext(player);
        AEItemKey key = AEItemKey.of(block.m_5456_());
        return context == null || key == null ? 0
                : context.grid().getStorageService().getCachedInventory().get(key);
    }

    /**
     * True for the errors that only say no CPU can take the job now, so the same plan may be
     * submitted again later.
     */
    public static boolean isCpuUnavailable(CraftingSubmitErrorCode code) {
        return code == CraftingSubmitErrorCode.NO_CPU_FOUND
                || code == CraftingSubmitErrorCode.NO_SUITABLE_CPU_FOUND
                || code == CraftingSubmitErrorCode.CPU_BUSY;
    }
}
