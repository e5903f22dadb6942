// Stand-in for FTB Library's multi-line text box: its text and cursor.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.components.Whence;
import net.minecraft.util.Mth;

public class MultilineTextBox extends Widget {
	private String text = "";
	private int cursor;

	public MultilineTextBox(Panel panel) { super(panel); }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public int cursorPos() { return cursor; }

	public void seekCursor(Whence whence, int offset) {
		int base = whence == Whence.ABSOLUTE ? 0 : whence == Whence.RELATIVE ? cursor : text.length();
		cursor = Mth.m_14045_(base + offset, 0, text.length());
	}

	public void insertText(String inserted) {
		text = text.substring(0, cursor) + inserted + text.substring(cursor);
		cursor += inserted.length();
	}
}
