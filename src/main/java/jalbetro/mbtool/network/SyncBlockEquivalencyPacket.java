/*
 * Sends the block equivalency groups from server to client as lists of registry keys, and
 * BlockReplacementState.update takes them on the client thread. snapshot builds the packet from
 * BlockEquivalencyManager. encode writes a count-prefixed list of count-prefixed lists, and decode
 * reads that shape back with size limits.
 */
package jalbetro.mbtool.network;

import jalbetro.mbtool.client.BlockReplacementState;
import jalbetro.mbtool.util.BlockEquivalencyManager;
import jalbetro.mbtool.util.BlockReplacementPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record SyncBlockEquivalencyPacket(List<List<ResourceLocation>> groups) {
    public static SyncBlockEquivalencyPacket snapshot() {
        // Each block is turned into its ForgeRegistries.BLOCKS key, keeping both group order and
        // block order.
        return new SyncBlockEquivalencyPacket(BlockEquivalencyManager.getGroups().stream()
                .map(group -> group.blocks().stream().map(ForgeRegistries.BLOCKS::getKey).toList())
                .toList());
    }

    public static void encode(SyncBlockEquivalencyPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236828_(packet.groups, (buf, blocks) -> buf.m_236828_(blocks, (element, block) ->
                element.m_130085_(block)));
    }

    public static SyncBlockEquivalencyPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // Limits of MAX_SETS groups and MAX_MEMBERS blocks per group bound the memory a malformed
        // packet can claim. Negative sizes also throw.
        if (count < 0 || count > BlockReplacementPreferences.MAX_SETS) {
            throw new IllegalArgumentException("Too many equivalency sets");
        }
        List<List<ResourceLocation>> groups = new ArrayList<>();
        // Each set is read as its own size followed by that many locations, the same shape encode
        // writes.
        for (int set = 0; set < count; set++) {
            int size = buffer.m_130242_();
            if (size < 0 || size > BlockReplacementPreferences.MAX_MEMBERS) {
                throw new IllegalArgumentException("Too many equivalent blocks");
            }
            List<ResourceLocation> blocks = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                blocks.add(buffer.m_130281_());
            }
            // Both the inner and outer lists are wrapped with List.copyOf, so the decoded packet
            // holds unmodifiable lists.
            groups.add(List.copyOf(blocks));
        }
        return new SyncBlockEquivalencyPacket(List.copyOf(groups));
    }

    public static void handle(SyncBlockEquivalencyPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> BlockReplacementState.update(packet.groups));
        context.get().setPacketHandled(true);
    }
}
