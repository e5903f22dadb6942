// Stand-in for Minecraft's biome: the stand-in world is one plain biome.
package net.minecraft.world.level.biome;

public final class Biome {
}
