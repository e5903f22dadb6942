// Stand-in for Minecraft's light layer.
package net.minecraft.world.level;

public enum LightLayer {
	SKY, BLOCK
}
