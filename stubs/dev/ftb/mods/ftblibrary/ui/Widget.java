// Stand-in for FTB Library's widget: a rectangle in a panel, belonging to one screen.
package dev.ftb.mods.ftblibrary.ui;

public class Widget implements IScreenWrapper {
	private final Panel parent;
	public int posX, posY, width, height;

	public Widget(Panel parent) { this.parent = parent; }

	@Override
	public BaseScreen getGui() { return parent.getGui(); }

	public void setPosAndSize(int x, int y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
	}
}
