// Stand-in for FTB Library's wrapper: the game screen showing one FTB screen.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ScreenWrapper extends Screen implements IScreenWrapper {
	private final BaseScreen gui;

	public ScreenWrapper(BaseScreen gui) {
		super(Component.m_237119_());
		this.gui = gui;
	}

	@Override
	public BaseScreen getGui() { return gui; }
}
