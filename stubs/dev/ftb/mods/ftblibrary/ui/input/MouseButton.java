// Stand-in for FTB Library's mouse button: which button a click used.
package dev.ftb.mods.ftblibrary.ui.input;

public enum MouseButton {
	LEFT, RIGHT;

	public boolean isLeft() { return this == LEFT; }
}
