// Stand-in for Minecraft's resource reload listener.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
	/** Host: the reload reaching the listener, on whichever thread the reload runs. */
	void reload(ResourceManager resourceManager);
}
