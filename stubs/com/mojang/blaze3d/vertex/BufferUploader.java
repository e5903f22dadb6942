// Stand-in for Minecraft's immediate buffer upload: draws nothing.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
	private BufferUploader() {}

	public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {}
}
