// Stand-in for Minecraft's screen: its widgets, focus and the game's routing of mouse and key input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component f_96539_;
	protected Minecraft f_96541_;
	protected Font f_96547_;
	public int f_96543_, f_96544_;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget focused;
	private boolean dragging;

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	public Component m_96636_() { return f_96539_; }

	/** The game's init: size, then a fresh set of widgets. */
	public void m_6575_(Minecraft minecraft, int width, int height) {
		f_96541_ = minecraft;
		f_96547_ = minecraft.f_91062_;
		f_96543_ = width;
		f_96544_ = height;
		m_232761_();
	}

	protected void m_232761_() {
		children.clear();
		focused = null;
		m_7856_();
	}

	protected void m_7856_() {}

	protected <T extends AbstractWidget> T m_142416_(T widget) {
		children.add(widget);
		return widget;
	}

	public List<AbstractWidget> m_6702_() { return children; }

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : List.copyOf(children)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	public void m_280273_(GuiGraphics graphics) {
		// One flat fill covers the whole screen here; the game's screen draws a vertical gradient
		// when a level is loaded and a dirt texture when none is.
		graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
	}

	/** Host: shift is held while the sneak key (left shift by default) is down. */
	public static boolean m_96638_() { return Minecraft.m_91087_().f_91066_.f_92090_.m_90857_(); }

	public void m_86600_() {}

	public boolean m_7043_() { return true; }

	public void m_7379_() { f_96541_.m_91152_(null); }

	private void setFocused(AbstractWidget widget) {
		if (focused != null) focused.m_93692_(false);
		focused = widget;
		if (widget != null) widget.m_93692_(true);
	}

	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (AbstractWidget widget : List.copyOf(children)) {
			if (widget.m_6375_(mouseX, mouseY, button)) {
				setFocused(widget);
				dragging = button == 0;
				return true;
			}
		}
		return false;
	}

	public boolean m_6348_(double mouseX, double mouseY, int button) {
		dragging = false;
		return focused != null && focused.m_6348_(mouseX, mouseY, button);
	}

	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		return dragging && focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		for (AbstractWidget widget : List.copyOf(children)) {
			if (widget.m_6050_(mouseX, mouseY, delta)) return true;
		}
		return false;
	}

	/** Escape (GLFW key 256) closes the screen; other keys go to the focused widget. */
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Escape always closes here; the game's screen first checks whether it may close on
		// escape, and it also moves focus between widgets with Tab and the arrow keys.
		if (key == 256) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(key, scanCode, modifiers);
	}

	public boolean m_5534_(char character, int modifiers) {
		return focused != null && focused.m_5534_(character, modifiers);
	}
}
