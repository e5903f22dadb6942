/*
 * Sets up the mod's one network channel, mbtool:main, on which both sides must report protocol "1"
 * or the connection is refused. register() gives each packet type its id in call order, 0 to 5, so
 * client and server must call it with the same list in the same order. The first four packets go
 * only from client to server and the last two only from server to client.
 */
package jalbetro.mbtool.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    private static final String PROTOCOL = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mbtool", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private NetworkHandler() {}

    public static void register() {
        // Ids follow the order of the calls below; inserting a packet above others shifts every
        // later id.
        int id = 0;
        INSTANCE.registerMessage(id++, SelectStructurePacket.class, SelectStructurePacket::encode,
                SelectStructurePacket::decode, SelectStructurePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, RequestStructureCraftPacket.class, RequestStructureCraftPacket::encode,
                RequestStructureCraftPacket::decode, RequestStructureCraftPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, CancelCraftingJobsPacket.class, CancelCraftingJobsPacket::encode,
                CancelCraftingJobsPacket::decode, CancelCraftingJobsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, ToggleIgnoreCollisionsPacket.class, ToggleIgnoreCollisionsPacket::encode,
                ToggleIgnoreCollisionsPacket::decode, ToggleIgnoreCollisionsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, SyncCraftingJobsPacket.class, SyncCraftingJobsPacket::encode,
                SyncCraftingJobsPacket::decode, SyncCraftingJobsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SyncBlockEquivalencyPacket.class, SyncBlockEquivalencyPacket::encode,
                SyncBlockEquivalencyPacket::decode, SyncBlockEquivalencyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
