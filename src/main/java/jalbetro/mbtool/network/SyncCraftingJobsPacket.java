/*
 * Carries crafting job data as one CompoundTag to the client, where CraftingProgress.update
 * receives it on the main thread.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.client.CraftingProgress;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncCraftingJobsPacket(CompoundTag data) {
    public static void encode(SyncCraftingJobsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130079_(packet.data);
    }

    public static SyncCraftingJobsPacket decode(FriendlyByteBuf buffer) {
        // A null read becomes an empty CompoundTag, so update never receives null from this
        // packet.
        CompoundTag tag = buffer.m_130260_();
        return new SyncCraftingJobsPacket(tag == null ? new CompoundTag() : tag);
    }

    public static void handle(SyncCraftingJobsPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> CraftingProgress.update(packet.data));
        context.get().setPacketHandled(true);
    }
}
