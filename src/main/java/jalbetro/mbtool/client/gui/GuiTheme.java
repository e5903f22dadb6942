package jalbetro.mbtool.client.gui;

import jalbetro.mbtool.config.MbtoolClientConfig;

/**
 * Chooses between a light and a dark colour by the client config's dark mode flag, which is read
 * again on every call.
 */
public final class GuiTheme {
	private GuiTheme() {
	}

	public static int color(int light, int dark) {
		return MbtoolClientConfig.isDarkMode() ? dark : light;
	}

	public static int labelColor() {
		return color(0x272727, 0xE0E0E0);
	}
}
