/*
 * Writes raw equivalency strings into the server config and checks how BlockEquivalencyManager
 * turns them into groups, block lookups and preference-ordered candidates; the finally block
 * restores the saved config so other tests see the original value.
 */
package jalbetro.mbtool.util;

import static jalbetro.mbtool.util.BlockReplacementPreferencesTest.block;
import static org.junit.jupiter.api.Assertions.*;

import jalbetro.mbtool.config.MbtoolServerConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class BlockEquivalencyManagerTest {
	@Test
	void setsDropUnknownIdsAndAirAndSetsLeftUnderTwoBlocks() {
		List<? extends String> saved = MbtoolServerConfig.EQUIVALENCY_SETS.get();
		try {
			// From the expected result: ids are trimmed, unknown or malformed ids and air are
			// dropped, a line left with fewer than two distinct blocks (glass alone, stone twice)
			// gives no group, and stone may sit in two groups.
			MbtoolServerConfig.EQUIVALENCY_SETS.set(List.of(" minecraft:stone , minecraft:granite,mbtool:nope",
					"minecraft:glass,minecraft:unknown", "minecraft:oak_planks,Bad Id,minecraft:air,minecraft:spruce_planks",
					"minecraft:stone,minecraft:stone", "minecraft:stone,minecraft:diorite"));
			List<BlockReplacementPreferences.Group> groups = BlockEquivalencyManager.getGroups();
			assertEquals(List.of(List.of(block("stone"), block("granite")), List.of(block("oak_planks"), block("spruce_planks")),
					List.of(block("stone"), block("diorite"))), groups.stream().map(BlockReplacementPreferences.Group::blocks).toList());
			// Stone's equivalents merge both of its groups in group order without repeating stone;
			// a block in no group gives just itself.
			assertEquals(List.of(block("stone"), block("granite"), block("diorite")), BlockEquivalencyManager.getEquivalentBlocks(block("stone")));
			assertEquals(List.of(block("glass")), BlockEquivalencyManager.getEquivalentBlocks(block("glass")));
			// groups.get(2) is the stone and diorite set, so diorite becomes its chosen block.
			BlockReplacementPreferences preferences = new BlockReplacementPreferences(
					Map.of(groups.get(2).id(), ForgeRegistries.BLOCKS.getKey(block("diorite"))));
			// The chosen block leads, followed by the rest in their usual order.
			assertEquals(List.of(block("diorite"), block("stone"), block("granite")),
					BlockEquivalencyManager.orderedCandidates(block("stone"), preferences));
			// 1100 lines exceed the cap, so only MAX_SETS groups are kept.
			MbtoolServerConfig.EQUIVALENCY_SETS.set(Collections.nCopies(1100, "minecraft:stone,minecraft:granite"));
			assertEquals(BlockReplacementPreferences.MAX_SETS, BlockEquivalencyManager.getGroups().size());
		} finally {
			MbtoolServerConfig.EQUIVALENCY_SETS.set(saved);
		}
	}
}
