// Stand-in for FTB Library's item icon: draws one item stack.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ignores w and h here; FTB Library scales the item to that rectangle.
 */
public class ItemIcon extends Icon {
	private final ItemStack stack;

	private ItemIcon(ItemStack stack) { this.stack = stack; }

	public static Icon getItemIcon(Item item) { return new ItemIcon(new ItemStack(item)); }

	@Override
	public void draw(GuiGraphics graphics, int x, int y, int w, int h) { graphics.m_280480_(stack, x, y); }
}
