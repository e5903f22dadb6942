// Stand-in for Minecraft's game window: an 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public final class Window {
	public int m_85445_() { return 427; }
	public int m_85446_() { return 240; }
	public double m_85449_() { return 2.0; }
}
