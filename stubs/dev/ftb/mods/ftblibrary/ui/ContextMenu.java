// Stand-in for FTB Library's context menu: a panel listing its entries.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

public class ContextMenu extends Panel {
	public final List<ContextMenuItem> items;

	public ContextMenu(Panel parent, List<ContextMenuItem> items) {
		super(parent);
		this.items = items;
	}
}
