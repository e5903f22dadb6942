// Stand-in for Minecraft's GPU vertex buffer: no GL.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
	public VertexBuffer(Usage usage) {}

	public void m_85921_() {}
	public static void m_85931_() {}
	public void m_231221_(BufferBuilder.RenderedBuffer buffer) {}
	/**
	 * Draws nothing; no GL buffer is ever uploaded.
	 */
	public void m_253207_(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {}
	@Override public void close() {}

	public enum Usage {
		STATIC
	}
}
