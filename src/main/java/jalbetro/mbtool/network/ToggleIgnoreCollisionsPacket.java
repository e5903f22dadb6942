/*
 * Sets the ignore-collisions flag on the multibuilder held in a given hand of the server player.
 * Unlike the record packets, this is a plain class with final fields. The handler reads the stack
 * from that hand and does nothing unless it holds a MultibuilderItem.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.item.MultibuilderItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ToggleIgnoreCollisionsPacket {

    private final boolean ignoreCollisions;
    private final InteractionHand hand;

    public ToggleIgnoreCollisionsPacket(boolean ignoreCollisions, InteractionHand hand) {
        this.ignoreCollisions = ignoreCollisions;
        this.hand = hand;
    }

    /**
     * The boolean is written before the hand, and decode reads them in that same order.
     */
    public static void encode(ToggleIgnoreCollisionsPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.ignoreCollisions);
        buffer.m_130068_(packet.hand);
    }

    public static ToggleIgnoreCollisionsPacket decode(FriendlyByteBuf buffer) {
        boolean ignoreCollisions = buffer.readBoolean();
        InteractionHand hand = buffer.m_130066_(InteractionHand.class);
        return new ToggleIgnoreCollisionsPacket(ignoreCollisions, hand);
    }

    public static void handle(ToggleIgnoreCollisionsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The hand comes from the packet, so the flag goes to whichever hand's stack the
            // client names, provided it holds a MultibuilderItem.
            ItemStack itemStack = player.m_21120_(packet.hand);
            if (!(itemStack.m_41720_() instanceof MultibuilderItem)) {
                return;
            }

            MultibuilderItem.setIgnoreCollisions(itemStack, packet.ignoreCollisions);
        });
        context.setPacketHandled(true);
    }
}
