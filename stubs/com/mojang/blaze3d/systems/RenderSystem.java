// Stand-in for Minecraft's render state facade: no GL; the render thread and its recorded calls as in the game.
package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
	private static final Queue<Runnable> recorded = new ConcurrentLinkedQueue<>();
	private static final float[] shaderColor = {1, 1, 1, 1};
	private static final int[] shaderTextures = new int[12];
	private static Thread renderThread;
	private static ShaderInstance shader;

	private RenderSystem() {}

	public static void initRenderThread() { renderThread = Thread.currentThread(); }
	public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }

	public static void assertOnRenderThread() {
		if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
	}

	public static void recordRenderCall(Runnable call) { recorded.add(call); }

	/** Runs the calls recorded off the render thread; the game does it once a frame. */
	public static void replayQueue() {
		for (Runnable call; (call = recorded.poll()) != null; ) call.run();
	}

	/**
	 * Applied at once from any thread; the game records shader, texture and color calls made off
	 * the render thread for later replay.
	 */
	public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
	public static ShaderInstance getShader() { return shader; }
	public static void setShaderTexture(int unit, int texture) { shaderTextures[unit] = texture; }
	public static int getShaderTexture(int unit) { return shaderTextures[unit]; }
	public static float[] getShaderColor() { return shaderColor; }

	public static void setShaderColor(float red, float green, float blue, float alpha) {
		shaderColor[0] = red;
		shaderColor[1] = green;
		shaderColor[2] = blue;
		shaderColor[3] = alpha;
	}

	/**
	 * No GL here, so these state calls do nothing.
	 */
	public static void enableBlend() {}
	public static void disableBlend() {}
	public static void defaultBlendFunc() {}
	public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}
	public static void depthMask(boolean mask) {}
	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {}
	public static void enableScissor(int x, int y, int width, int height) {}
	public static void disableScissor() {}
	public static void enableDepthTest() {}
	public static void disableDepthTest() {}
	public static void enableCull() {}
	public static void disableCull() {}
	public static void viewport(int x, int y, int width, int height) {}
}
