// Stand-in for Minecraft's GL state cache: no GL.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
	private GlStateManager() {}

	public static void _glBindFramebuffer(int target, int framebuffer) {}
}
