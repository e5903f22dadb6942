/*
 * Keeps the client's current block replacement groups in one static field. update rebuilds the
 * groups from lists of registry ids, and snapshot passes them through the client config's
 * validation. A logout handler resets the field to empty, so groups from one connection do not
 * carry into the next.
 */
package jalbetro.mbtool.client;

import jalbetro.mbtool.config.MbtoolClientConfig;
import jalbetro.mbtool.util.BlockReplacementPreferences;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Client-side copy of the block replacement groups, cleared on logout. */
@Mod.EventBusSubscriber(modid = "mbtool", value = Dist.CLIENT)
public final class BlockReplacementState {
	/**
	 * Starts empty. update and logout replace the whole list and never change it in place.
	 */
	private static List<BlockReplacementPreferences.Group> groups = List.of();

	private BlockReplacementState() {}

	public static List<BlockReplacementPreferences.Group> groups() {
		return groups;
	}

	public static BlockReplacementPreferences snapshot() {
		return MbtoolClientConfig.blockReplacements().validated(groups);
	}

	/**
	 * Each id list becomes a list of blocks. Ids the registry returns null for are dropped, and so
	 * is Blocks.f_50016_. Only groups left with at least two blocks are kept, so [a, unknown, b]
	 * becomes a two-block group and [a, unknown] is dropped.
	 */
	public static void update(List<List<ResourceLocation>> sets) {
		groups = sets.stream()
				.map(ids -> ids.stream().map(ForgeRegistries.BLOCKS::getValue).filter(Objects::nonNull)
						.filter(block -> block != Blocks.f_50016_).toList())
				.filter(blocks -> blocks.size() > 1).map(BlockReplacementPreferences.Group::of).toList();
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		groups = List.of();
	}
}
