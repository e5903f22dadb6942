// Stand-in for Minecraft's game renderer: its camera and shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	private static final ShaderInstance POSITION_TEX = new ShaderInstance();
	private final Camera camera = new Camera();

	public static ShaderInstance m_172817_() { return POSITION_TEX; }
	public Camera m_109153_() { return camera; }
}
