/*
 * Carries a structure string from client to server and, on the server thread, asks
 * CraftingJobTracker to cancel that player's jobs for it. A packet with no sending player is still
 * marked handled but does nothing.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.integration.ae2.CraftingJobTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CancelCraftingJobsPacket(String structure) {
    public static void encode(CancelCraftingJobsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.structure);
    }

    public static CancelCraftingJobsPacket decode(FriendlyByteBuf buffer) {
        return new CancelCraftingJobsPacket(buffer.m_130277_());
    }

    public static void handle(CancelCraftingJobsPacket packet, Supplier<NetworkEvent.Context> context) {
        // The sender is read before the work is queued, so the queued task uses this captured
        // value rather than reading the context again later.
        ServerPlayer player = context.get().getSender();
        context.get().enqueueWork(() -> {
            if (player != null) {
                CraftingJobTracker.cancel(player, packet.structure);
            }
        });
        context.get().setPacketHandled(true);
    }
}
