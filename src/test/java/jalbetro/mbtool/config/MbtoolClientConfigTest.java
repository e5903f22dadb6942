/*
 * Checks which saved block-replacement entries the client config turns into selections, and
 * restores the saved list afterwards.
 */
package jalbetro.mbtool.config;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class MbtoolClientConfigTest {
	@Test
	void entriesNeedTheSeparatorAtIndex36AndAValidBlock() {
		List<? extends String> saved = MbtoolClientConfig.BLOCK_REPLACEMENTS.get();
		String set = "0f8fad5b-d9cb-469f-a165-70867728950e", other = "x".repeat(36);
		try {
			MbtoolClientConfig.BLOCK_REPLACEMENTS.set(List.of(set + "=minecraft:stone", "short=minecraft:glass",
					set.substring(1) + "==minecraft:glass", set + "=minecraft:granite", set + "=Not Valid",
					set + "=minecraft:stone=x", other + "=minecraft:oak_planks"));
			// Of seven entries only two survive. "short" and the key cut to 35 characters have
			// their first '=' away from index 36. "Not Valid" and "stone=x" are not block ids.
			// Granite replaces stone as the later entry for the same key, and 36 x's pass as a
			// key.
			assertEquals(Map.of(set, new ResourceLocation("minecraft:granite"), other, new ResourceLocation("minecraft:oak_planks")),
					MbtoolClientConfig.blockReplacements().selections());
		} finally {
			MbtoolClientConfig.BLOCK_REPLACEMENTS.set(saved);
		}
	}
}
