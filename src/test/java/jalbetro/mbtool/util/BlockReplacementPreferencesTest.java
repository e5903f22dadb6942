/*
 * Unit checks for BlockReplacementPreferences: which saved choices survive validation against a
 * list of groups, and which choice preferred picks for a block when several groups contain it.
 */
package jalbetro.mbtool.util;

import static org.junit.jupiter.api.Assertions.*;

import jalbetro.mbtool.util.BlockReplacementPreferences.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class BlockReplacementPreferencesTest {
	/**
	 * Looks a block up by id in the Forge registry; an id without a namespace resolves under
	 * minecraft. The other test imports this helper statically.
	 */
	static Block block(String id) {
		return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
	}

	private final Block stone = block("stone"), granite = block("granite"), diorite = block("diorite"), oak = block("oak_planks");
	/**
	 * Stone sits in both rock and mixed, which lets the tests set two groups holding the same
	 * block against each other.
	 */
	private final Group rock = Group.of(List.of(stone, granite)), mixed = Group.of(List.of(stone, diorite)),
			wood = Group.of(List.of(oak, block("spruce_planks"))), withAir = Group.of(List.of(stone, block("air")));

	/**
	 * Takes alternating group and block arguments and maps each group's id to the block's registry
	 * key.
	 */
	private static BlockReplacementPreferences choose(Object... pairs) {
		Map<String, ResourceLocation> selections = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) selections.put(((Group) pairs[i]).id(), ForgeRegistries.BLOCKS.getKey((Block) pairs[i + 1]));
		return new BlockReplacementPreferences(selections);
	}

	@Test
	void validatedKeepsChoicesOfListedGroupsThatAreMembersWithAnItem() {
		// Only rock survives: wood's choice (stone) is not a member, air has no item, and mixed is
		// not in the list passed to validated.
		BlockReplacementPreferences preferences = choose(rock, granite, wood, stone, withAir, block("air"), mixed, diorite);
		assertEquals(Map.of(rock.id(), ForgeRegistries.BLOCKS.getKey(granite)),
				preferences.validated(List.of(rock, wood, withAir)).selections());
	}

	@Test
	void preferredComesFromTheFirstListedGroupHoldingTheBlockWithAChoice() {
		BlockReplacementPreferences both = choose(rock, granite, mixed, diorite);
		// When both groups have a choice, the order of the list decides.
		assertEquals(granite, both.preferred(stone, List.of(rock, mixed)));
		assertEquals(diorite, both.preferred(stone, List.of(mixed, rock)));
		// rock has no choice here, so the search falls through to mixed.
		assertEquals(diorite, choose(mixed, diorite).preferred(stone, List.of(rock, mixed)));
		assertNull(both.preferred(oak, List.of(rock, mixed, wood)));
		// A chosen air block gives null.
		assertNull(choose(withAir, block("air")).preferred(stone, List.of(withAir)));
	}
}
