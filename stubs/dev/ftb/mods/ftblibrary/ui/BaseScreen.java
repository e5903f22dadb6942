// Stand-in for FTB Library's screen: a root panel that the game shows through a wrapper screen.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

import net.minecraft.client.Minecraft;

public abstract class BaseScreen extends Panel {
	protected BaseScreen() { super(null); }

	@Override
	public BaseScreen getGui() { return this; }

	@Override
	public void openGui() { Minecraft.m_91087_().m_91152_(new ScreenWrapper(this)); }

	public ContextMenu openContextMenu(List<ContextMenuItem> items) {
		ContextMenu menu = new ContextMenu(this, items);
		add(menu);
		return menu;
	}
}
