/*
 * Records a client's structure choice on the multibuilder item in the server player's inventory.
 * The handler applies the same set of checks as the craft request: sender, container id, menu
 * slot, structure index, item type and the menu's m_6875_ check. Once all pass, it writes the
 * choice into the item's tag through applyTo, then calls m_6596_ on the inventory and m_38946_ on
 * the menu.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record SelectStructurePacket(int containerId, int slot, int structureIndex) {
    /**
     * Puts the index under the "recipe" key; the second call acts on the "runtimeStructure" key of
     * the same tag.
     */
    public void applyTo(CompoundTag tag) {
        tag.m_128405_("recipe", structureIndex);
        tag.m_128473_("runtimeStructure");
    }

    public static void encode(SelectStructurePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.containerId);
        buffer.writeInt(packet.slot);
        buffer.writeInt(packet.structureIndex);
    }

    public static SelectStructurePacket decode(FriendlyByteBuf buffer) {
        return new SelectStructurePacket(buffer.readInt(), buffer.readInt(), buffer.readInt());
    }

    public static void handle(SelectStructurePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.f_36096_.f_38840_ != packet.containerId) {
                return;
            }
            AbstractContainerMenu openMenu = player.f_36096_;
            // playerSlot stays -1 for any menu other than the two multibuilder ones, so such menus
            // never pass the slot check below.
            int playerSlot;
            if (openMenu instanceof MultibuilderContainer menu) {
                playerSlot = menu.getPlayerSlot();
            } else if (openMenu instanceof MultibuilderSelectStructureContainer selectMenu) {
                playerSlot = selectMenu.getPlayerSlot();
            } else {
                playerSlot = -1;
            }
            if (playerSlot < 0 || packet.slot != playerSlot || packet.slot >= player.m_150109_().m_6643_()) {
                return;
            }
            List<MultiblockStructure> structures = MultiblocksProvider.getStructures();
            // Group entries are rejected as well as out-of-range indexes; for example, with 5
            // structures, index 5 or -1 returns early.
            if (packet.structureIndex < 0 || packet.structureIndex >= structures.size()
                    || structures.get(packet.structureIndex).isGroup()) {
                return;
            }
            ItemStack stack = player.m_150109_().m_8020_(packet.slot);
            if (!(stack.m_41720_() instanceof MultibuilderItem)) {
                return;
            }
            if (!player.f_36096_.m_6875_(player)) {
                return;
            }
            // The tag is only changed after every check has passed, so a rejected packet leaves
            // the item untouched.
            packet.applyTo(stack.m_41784_());
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        });
        context.setPacketHandled(true);
    }
}
