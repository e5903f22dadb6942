// Stand-in for Forge's registry list; the vanilla stand-in blocks and items register when it loads.
package net.minecraftforge.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only blocks, items and menu types exist here, unlike Forge, which lists many more registries.
 */
public final class ForgeRegistries {
	public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("air"));
	public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("air"));
	public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(null);

	static {
		try {
			MethodHandles.lookup().ensureInitialized(Blocks.class);
			MethodHandles.lookup().ensureInitialized(Items.class);
		} catch (IllegalAccessException exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

	private ForgeRegistries() {}
}
