// Stand-in for Minecraft's block list: air and a handful of vanilla building blocks, each with its item.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
	public static final Block f_50016_ = register("air");

	static {
		for (String id : new String[] {"stone", "granite", "diorite", "andesite", "cobblestone", "glass", "oak_planks",
				"spruce_planks", "birch_planks", "iron_block", "gold_block", "stone_bricks", "bricks"}) {
			register(id);
		}
	}

	private Blocks() {}

	private static Block register(String id) {
		Block block = new Block();
		ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
		if (!id.equals("air")) {
			block.item = new BlockItem(block, new Item.Properties());
			ForgeRegistries.ITEMS.register(new ResourceLocation(id), block.item);
		}
		return block;
	}
}
