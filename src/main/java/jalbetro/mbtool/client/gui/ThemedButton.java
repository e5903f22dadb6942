/*
 * Button that keeps the standard look in light mode. In dark mode it draws a bevelled fill and a
 * lighter label instead.
 */
package jalbetro.mbtool.client.gui;

import jalbetro.mbtool.config.MbtoolClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ThemedButton extends Button {
	public ThemedButton(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message, onPress, f_252438_);
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!MbtoolClientConfig.isDarkMode()) {
			super.m_87963_(graphics, mouseX, mouseY, partialTick);
			return;
		}
		BrowserScrollPanel.bevel(graphics, m_252754_(), m_252907_(), f_93618_, f_93619_,
				!f_93623_ ? 0xFF303030 : m_198029_() ? 0xFF606060 : 0xFF484848, false);
		m_280139_(graphics, Minecraft.m_91087_().f_91062_, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
	}
}
