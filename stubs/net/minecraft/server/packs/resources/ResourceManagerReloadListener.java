// Stand-in for Minecraft's simple resource reload listener.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
	void m_6213_(ResourceManager resourceManager);

	@Override
	default void reload(ResourceManager resourceManager) { m_6213_(resourceManager); }
}
