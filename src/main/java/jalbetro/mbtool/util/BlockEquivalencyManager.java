package jalbetro.mbtool.util;

import jalbetro.mbtool.config.MbtoolServerConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The server's equivalency sets: blocks a structure may take in place of one another. */
public final class BlockEquivalencyManager {
	private BlockEquivalencyManager() {}

	/**
	 * Parsed from the server config on each call. Unknown ids are dropped, a set left with fewer
	 * than two blocks is dropped, and at most MAX_SETS sets of MAX_MEMBERS blocks are kept.
	 */
	public static List<BlockReplacementPreferences.Group> getGroups() {
		List<BlockReplacementPreferences.Group> groups = new ArrayList<>();
		for (String entry : MbtoolServerConfig.EQUIVALENCY_SETS.get()) {
			if (groups.size() >= BlockReplacementPreferences.MAX_SETS) break;
			Set<Block> blocks = new LinkedHashSet<>();
			for (String id : entry.split(",")) {
				ResourceLocation key = ResourceLocation.m_135820_(id.strip());
				Block block = key == null || !ForgeRegistries.BLOCKS.containsKey(key) ? null : ForgeRegistries.BLOCKS.getValue(key);
				if (block != null && block != Blocks.f_50016_ && blocks.size() < BlockReplacementPreferences.MAX_MEMBERS) {
					blocks.add(block);
				}
			}
			if (blocks.size() > 1) groups.add(BlockReplacementPreferences.Group.of(blocks));
		}
		return groups;
	}

	/** The block itself first, then every block that shares a set with it. */
	public static List<Block> getEquivalentBlocks(Block block) {
		Set<Block> blocks = new LinkedHashSet<>();
		blocks.add(block);
		for (var group : getGroups()) {
			if (group.blocks().contains(block)) blocks.addAll(group.blocks());
		}
		return List.copyOf(blocks);
	}

	/** The preferred block first, then the block, then its other equivalents, without repeats. */
	public static List<Block> orderedCandidates(Block block, BlockReplacementPreferences preferences) {
		Set<Block> candidates = new LinkedHashSet<>();
		Block preferred = preferences.preferred(block, getGroups());
		if (preferred != null) candidates.add(preferred);
		candidates.addAll(getEquivalentBlocks(block));
		return List.copyOf(candidates);
	}
}
