// Stand-in for Minecraft's light engine: the stand-in world is lit fully.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
