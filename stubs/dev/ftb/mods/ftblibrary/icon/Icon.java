// Stand-in for FTB Library's icon: something drawn into a GUI rectangle, optionally tinted.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

public abstract class Icon {
	public abstract void draw(GuiGraphics graphics, int x, int y, int w, int h);

	public Icon withColor(Color4I color) { return this; }
}
