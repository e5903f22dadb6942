// Stand-in for FTB Library's context menu entry: a title, an icon and what a click runs.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ContextMenuItem {
	public final Consumer<Widget> callback;

	public ContextMenuItem(Component title, Icon icon, Consumer<Widget> callback) { this.callback = callback; }
}
