/*
 * Carries a client request to craft one structure through StructureCraftingManager, together with
 * block replacement preferences. The handler runs on the server thread and drops the request
 * silently unless each check passes: a sender is present, the container id matches the open menu,
 * the slot matches the menu's own player slot, the menu's m_6875_ check holds, the structure index
 * is in range and not a group, and that slot holds a MultibuilderItem.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.integration.ae2.StructureCraftingManager;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.BlockReplacementPreferences;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record RequestStructureCraftPacket(int containerId, int slot, int structureIndex,
        BlockReplacementPreferences preferences) {
    /**
     * For callers without preferences, this fills in BlockReplacementPreferences.EMPTY; encode
     * still writes that value, so decode always finds preferences in the stream.
     */
    public RequestStructureCraftPacket(int containerId, int slot, int structureIndex) {
        this(containerId, slot, structureIndex, BlockReplacementPreferences.EMPTY);
    }

    /**
     * Field order here must match decode: three ints, then the preferences.
     */
    public static void encode(RequestStructureCraftPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.containerId);
        buffer.writeInt(packet.slot);
        buffer.writeInt(packet.structureIndex);
        packet.preferences.write(buffer);
    }

    public static RequestStructureCraftPacket decode(FriendlyByteBuf buffer) {
        return new RequestStructureCraftPacket(buffer.readInt(), buffer.readInt(), buffer.readInt(),
                BlockReplacementPreferences.read(buffer));
    }

    public static void handle(RequestStructureCraftPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.f_36096_.f_38840_ != packet.containerId) {
                return;
            }
            AbstractContainerMenu openMenu = player.f_36096_;
            // Only the two multibuilder menus report a slot; any other menu gets -1, which the
            // next check rejects.
            int playerSlot;
            if (openMenu instanceof MultibuilderContainer menu) {
                playerSlot = menu.getPlayerSlot();
            } else if (openMenu instanceof MultibuilderSelectStructureContainer selectMenu) {
                playerSlot = selectMenu.getPlayerSlot();
            } else {
                playerSlot = -1;
            }
            // The slot must be the one the menu reports, so a client cannot point the request at
            // another stack; the size bound keeps the inventory lookup in range.
            if (playerSlot < 0 || packet.slot != playerSlot || packet.slot >= player.m_150109_().m_6643_()) {
                return;
            }
            if (!player.f_36096_.m_6875_(player)) {
                return;
            }
            List<MultiblockStructure> structures = MultiblocksProvider.getStructures();
            if (packet.structureIndex < 0 || packet.structureIndex >= structures.size()
                    || structures.get(packet.structureIndex).isGroup()) {
                return;
            }
            ItemStack stack = player.m_150109_().m_8020_(packet.slot);
            if (!(stack.m_41720_() instanceof MultibuilderItem)) {
                return;
            }
            StructureCraftingManager.request(player, stack, structures.get(packet.structureIndex), packet.preferences);
        });
        context.setPacketHandled(true);
    }
}
