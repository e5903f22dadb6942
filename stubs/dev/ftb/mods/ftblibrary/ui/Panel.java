// Stand-in for FTB Library's panel: a widget holding widgets, laid out again on refresh.
package dev.ftb.mods.ftblibrary.ui;

import java.util.ArrayList;
import java.util.List;

public class Panel extends Widget {
	private final List<Widget> widgets = new ArrayList<>();

	public Panel(Panel parent) { super(parent); }

	public List<Widget> getWidgets() { return widgets; }
	public void add(Widget widget) { widgets.add(widget); }
	public void refreshWidgets() { alignWidgets(); }
	public void alignWidgets() {}
}
