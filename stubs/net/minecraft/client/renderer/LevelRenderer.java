// Stand-in for Minecraft's level renderer: each line box drawn is recorded with its colour, moved by the pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class LevelRenderer {
	/** Host: the line boxes of the current frame. */
	public static final List<LineBox> lineBoxes = new ArrayList<>();

	public record LineBox(AABB box, float red, float green, float blue, float alpha) {}

	public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
		Matrix4f matrix = pose.m_85850_().m_252922_();
		Vector3f min = matrix.transformPosition(new Vector3f((float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_));
		Vector3f max = matrix.transformPosition(new Vector3f((float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_));
		lineBoxes.add(new LineBox(new AABB(min.x, min.y, min.z, max.x, max.y, max.z), red, green, blue, alpha));
	}
}
