// Stand-in for Minecraft's block type: one state, its item and its name.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
	private final BlockState defaultState = new BlockState(this);
	Item item;

	public Item m_5456_() { return item == null ? Items.f_41852_ : item; }
	public BlockState m_49966_() { return defaultState; }

	public String m_7705_() {
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
		return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
	}

	public MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }

	public static Block m_49814_(Item item) {
		return item instanceof BlockItem blockItem ? blockItem.m_40614_() : Blocks.f_50016_;
	}

	@Override
	public String toString() {
		return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
	}
}
