// Stand-in for FTB Library's colour: one ARGB value.
package dev.ftb.mods.ftblibrary.icon;

public class Color4I {
	public static final Color4I WHITE = new Color4I(0xFFFFFFFF);
	private final int argb;

	private Color4I(int argb) { this.argb = argb; }

	public int rgba() { return argb; }
}
