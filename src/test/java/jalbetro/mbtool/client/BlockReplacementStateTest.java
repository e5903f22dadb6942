/*
 * Sets two equivalency sets in the server config, starts a host and checks that after one tick the
 * client holds them as groups of registry ids in the written order, and that stopping the host
 * empties them.
 */
package jalbetro.mbtool.client;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;

import jalbetro.mbtool.config.MbtoolServerConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockReplacementStateTest {
	@TempDir
	Path world;

	/** Login sends the server's sets; the client keeps them until it logs out. */
	@Test
	void loginSendsTheServersSetsAndLogoutClearsThem() {
		// The config value is global, so it is saved here and put back in the finally block.
		List<? extends String> saved = MbtoolServerConfig.EQUIVALENCY_SETS.get();
		try {
			// The spaces after the commas in the second set are dropped: the expected ids carry
			// none.
			MbtoolServerConfig.EQUIVALENCY_SETS.set(List.of("minecraft:glass,minecraft:stone",
					"minecraft:gold_block, minecraft:iron_block, minecraft:bricks"));
			Host host = new Host(world);
			host.tick(1);
			assertEquals(List.of(List.of("minecraft:glass", "minecraft:stone"),
					List.of("minecraft:gold_block", "minecraft:iron_block", "minecraft:bricks")),
					BlockReplacementState.groups().stream().map(group -> group.blocks().stream()
							.map(block -> ForgeRegistries.BLOCKS.getKey(block).toString()).toList()).toList());
			host.stop();
			assertTrue(BlockReplacementState.groups().isEmpty());
		} finally {
			MbtoolServerConfig.EQUIVALENCY_SETS.set(saved);
		}
	}
}
