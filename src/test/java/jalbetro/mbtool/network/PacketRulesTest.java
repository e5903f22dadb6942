/*
 * Exercises packet checks from two sides: structure selection packets sent through the network
 * handler for a hosted player, and direct decoding of equivalency and preference payloads built
 * from raw varints.
 */
package jalbetro.mbtool.network;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.util.BlockReplacementPreferences;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PacketRulesTest {
	@TempDir
	Path world;

	/** Stale container ids, other slots, folder entries, indexes out of range and a slot without the tool change nothing. */
	@Test
	void refusedSelectionsLeaveTheToolsAsTheyWere() {
		Host host = new Host(world);
		// The test reads slot 0 as the tool; a second tool goes in slot 1 so that a packet naming
		// slot 1 has a real stack it could wrongly change.
		ItemStack tool = host.player.m_150109_().m_8020_(0), other = new ItemStack(Mbtool.MBTOOL.get());
		// The recipe tag starts at 2, so an accepted selection of index 1 would show up as a
		// changed value.
		tool.m_41784_().m_128405_("recipe", 2);
		host.player.m_150109_().m_6836_(1, other);
		host.useTool();
		// Id of the container opened by useTool; the first packet uses id + 1 to stand for a stale
		// container.
		int id = host.player.f_36096_.f_38840_;
		// Each packet differs from the valid selection (id, 0, 1) in exactly one field.
		for (SelectStructurePacket packet : new SelectStructurePacket[] {new SelectStructurePacket(id + 1, 0, 1),
				new SelectStructurePacket(id, 1, 1), new SelectStructurePacket(id, 0, 0), new SelectStructurePacket(id, 0, 3),
				new SelectStructurePacket(id, 0, 5), new SelectStructurePacket(id, 0, -1)}) {
			NetworkHandler.INSTANCE.sendToServer(packet);
		}
		// One tick lets the server handle the queued packets before slot 0 is cleared.
		host.tick(1);
		// With slot 0 emptied, the otherwise valid packet has no tool to act on.
		host.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
		NetworkHandler.INSTANCE.sendToServer(new SelectStructurePacket(id, 0, 1));
		host.tick(1);
		// tool still references the removed stack, so an unchanged tag shows that no packet
		// reached it.
		assertEquals(2, tool.m_41783_().m_128451_("recipe"));
		assertNull(other.m_41783_());
		host.stop();
	}

	/**
	 * Writes each value as a varint in order, giving raw payloads for the decoders.
	 */
	private static FriendlyByteBuf varints(int... values) {
		FriendlyByteBuf buffer = new FriendlyByteBuf();
		for (int value : values) buffer.m_130130_(value);
		return buffer;
	}

	@Test
	void equivalencySetsAndPreferencesRefuseNegativeOrOversizedCounts() {
		for (Function<FriendlyByteBuf, ?> decode : List.<Function<FriendlyByteBuf, ?>>of(
				SyncBlockEquivalencyPacket::decode, BlockReplacementPreferences::read)) {
			// 1025 is one past the 1024 sets that still decode at the end of this test.
			assertThrows(IllegalArgumentException.class, () -> decode.apply(varints(1025)));
			assertThrows(IllegalArgumentException.class, () -> decode.apply(varints(-1)));
		}
		// A count of 1 followed by a group size of 257, which is refused.
		assertThrows(IllegalArgumentException.class, () -> SyncBlockEquivalencyPacket.decode(varints(1, 257)));
		assertThrows(IllegalArgumentException.class, () -> SyncBlockEquivalencyPacket.decode(varints(1, -1)));
		// 1024 followed by 1024 zeros: the top accepted count, with every group size zero so no
		// block ids need writing.
		int[] atLimit = new int[1025];
		atLimit[0] = 1024;
		assertEquals(1024, SyncBlockEquivalencyPacket.decode(varints(atLimit)).groups().size());
	}
}
