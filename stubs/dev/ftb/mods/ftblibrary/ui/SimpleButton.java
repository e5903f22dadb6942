// Stand-in for FTB Library's simple button: a titled icon running its callback when clicked.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.network.chat.Component;

public class SimpleButton extends Widget {
	private final Callback callback;

	public SimpleButton(Panel panel, Component title, Icon icon, Callback callback) {
		super(panel);
		this.callback = callback;
	}

	public void onClicked(MouseButton button) { callback.onClicked(this, button); }

	public interface Callback {
		void onClicked(SimpleButton widget, MouseButton button);
	}
}
