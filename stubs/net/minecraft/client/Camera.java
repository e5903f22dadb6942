// Stand-in for Minecraft's camera: it stays at the world origin.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
	public Vec3 m_90583_() { return Vec3.f_82478_; }
}
