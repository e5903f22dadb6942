// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

public final class Mth {
	private Mth() {}

	public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

	/** The lower bound wins when the bounds cross, as in the game. */
	public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
}
