// Stand-in for Minecraft's vertex sink: the stand-in keeps no vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
	default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
	default VertexConsumer m_7421_(float u, float v) { return this; }
	default void m_5752_() {}
}
