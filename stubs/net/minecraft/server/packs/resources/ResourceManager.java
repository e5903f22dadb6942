// Stand-in for Minecraft's resource manager; the stand-in reads resources from the class path.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
