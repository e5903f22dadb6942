// Stand-in for Minecraft's GUI drawing: nothing reaches a screen; the text and stacks drawn are kept so the host can read them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
	/** Host: every text drawn, in order. */
	public final List<String> text = new ArrayList<>();
	/** Host: every stack drawn, in order. */
	public final List<ItemStack> items = new ArrayList<>();
	private final PoseStack pose = new PoseStack();

	public PoseStack m_280168_() { return pose; }
	public void m_280262_() {}
	public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
	public void m_280588_(int x1, int y1, int x2, int y2) {}
	public void m_280618_() {}
	public void m_280480_(ItemStack stack, int x, int y) { if (!stack.m_41619_()) items.add(stack); }

	public int m_280056_(Font font, String line, int x, int y, int color, boolean shadow) {
		text.add(line);
		return x + font.m_92895_(line);
	}

	public int m_280488_(Font font, String line, int x, int y, int color) { return m_280056_(font, line, x, y, color, true); }
	public void m_280137_(Font font, String line, int x, int y, int color) { m_280488_(font, line, x - font.m_92895_(line) / 2, y, color); }
	public void m_280653_(Font font, Component line, int x, int y, int color) { m_280137_(font, line.getString(), x, y, color); }
	public void m_280554_(Font font, Component line, int x, int y, int width, int color) { m_280488_(font, line.getString(), x, y, color); }
	public void m_280557_(Font font, Component line, int x, int y) { text.add(line.getString()); }
	public void m_280666_(Font font, List<Component> lines, int x, int y) { lines.forEach(line -> text.add(line.getString())); }
}
