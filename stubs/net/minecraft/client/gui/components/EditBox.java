// Stand-in for Minecraft's text field: typed characters and backspace while focused, a length limit and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void m_94199_(int length) { maxLength = length; }
	public void m_257771_(Component hint) { this.hint = hint; }
	public void m_94151_(Consumer<String> responder) { this.responder = responder; }

	public void m_94144_(String text) {
		String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
		// Skips the responder when nothing changed, while Minecraft calls it on every set.
		if (next.equals(value)) return;
		value = next;
		if (responder != null) responder.accept(value);
	}

	@Override
	public boolean m_5534_(char character, int modifiers) {
		if (!m_93696_() || !f_93623_ || Character.isISOControl(character)) return false;
		// Appends at the end; Minecraft inserts at the cursor.
		m_94144_(value + character);
		return true;
	}

	/** Backspace (GLFW key 259) removes the last character. */
	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Other keys do nothing here, unlike Minecraft's cursor, delete and clipboard keys.
		if (!m_93696_() || key != 259) return false;
		if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.m_280488_(font, value.isEmpty() && hint != null && !m_93696_() ? hint.getString() : value,
				m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
		output.m_169146_(NarratedElementType.TITLE, Component.m_237113_(value));
	}
}
