// Stand-in for Forge's registry: ids to values both ways; a defaulted registry answers unknown ids with its default.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

class ForgeRegistry<V> implements IForgeRegistry<V> {
	private final Map<ResourceLocation, V> values = new HashMap<>();
	private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
	private final ResourceLocation defaultKey;

	ForgeRegistry(ResourceLocation defaultKey) {
		this.defaultKey = defaultKey;
	}

	/**
	 * An unregistered value gives null here even in a defaulted registry, where Forge gives the
	 * default key.
	 */
	@Override public ResourceLocation getKey(V value) { return keys.get(value); }
	@Override public boolean containsKey(ResourceLocation key) { return values.containsKey(key); }

	@Override
	public V getValue(ResourceLocation key) {
		V value = values.get(key);
		return value == null && defaultKey != null ? values.get(defaultKey) : value;
	}

	@Override
	public void register(ResourceLocation key, V value) {
		if (values.containsKey(key) || keys.containsKey(value)) throw new IllegalStateException("Duplicate registration " + key);
		values.put(key, value);
		keys.put(value, key);
	}
}
