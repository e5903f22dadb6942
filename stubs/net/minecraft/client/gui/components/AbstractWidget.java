// Stand-in for Minecraft's GUI widget: bounds, focus, hover and the game's mouse handling.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public int f_93618_, f_93619_;
	public boolean f_93623_ = true, f_93624_ = true;
	private int x, y;
	private Component message;
	private boolean focused, hovered;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.f_93618_ = width;
		this.f_93619_ = height;
		this.message = message;
	}

	public int m_252754_() { return x; }
	public int m_252907_() { return y; }
	public Component m_6035_() { return message; }
	public boolean m_93696_() { return focused; }
	public void m_93692_(boolean focused) { this.focused = focused; }
	public boolean m_198029_() { return hovered || focused; }

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!f_93624_) return;
		hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
		m_87963_(graphics, mouseX, mouseY, partialTick);
	}

	protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

	protected abstract void m_168797_(NarrationElementOutput output);

	public boolean m_5953_(double mouseX, double mouseY) {
		return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
	}

	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
		// No click sound plays here, unlike Minecraft, which plays one before the click.
		m_5716_(mouseX, mouseY);
		return true;
	}

	public void m_5716_(double mouseX, double mouseY) {}

	public boolean m_6348_(double mouseX, double mouseY, int button) {
		if (button != 0) return false;
		m_7691_(mouseX, mouseY);
		return true;
	}

	public void m_7691_(double mouseX, double mouseY) {}
	/**
	 * Always false here; Minecraft runs the drag handler for a left-button drag.
	 */
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
	public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
	public boolean m_7933_(int key, int scanCode, int modifiers) { return false; }
	public boolean m_5534_(char character, int modifiers) { return false; }

	protected void m_280139_(GuiGraphics graphics, Font font, int color) {
		// Draws the whole message centred; Minecraft clips and scrolls text wider than the widget.
		graphics.m_280653_(font, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, color);
	}
}
