// Stand-in for Minecraft's font: every character 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public int m_92895_(String text) { return text.length() * 6; }
	public int m_92852_(Component text) { return m_92895_(text.getString()); }

	/** The longest prefix that fits the width. */
	public String m_92834_(String text, int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6));
	}
}
