// Stand-in for Minecraft's namespaced id ("namespace:path"), with the game's character rules.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
	private final String namespace;
	private final String path;

	public ResourceLocation(String namespace, String path) {
		if (!valid(namespace, "[a-z0-9_.-]*") || !valid(path, "[a-z0-9/._-]*")) {
			// Also thrown for a bad namespace, which the game reports with a namespace message of
			// its own.
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		}
		this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
		this.path = path;
	}

	public ResourceLocation(String location) {
		this(location.indexOf(':') < 0 ? "minecraft" : location.substring(0, location.indexOf(':')),
				location.substring(location.indexOf(':') + 1));
	}

	private static boolean valid(String text, String pattern) {
		return text != null && text.matches(pattern);
	}

	/** Null when the text is not a valid id. */
	public static ResourceLocation m_135820_(String location) {
		try {
			return new ResourceLocation(location);
		} catch (IllegalArgumentException | NullPointerException invalid) {
			return null;
		}
	}

	public String m_135827_() { return namespace; }
	public String m_135815_() { return path; }
	@Override public String toString() { return namespace + ":" + path; }
	@Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	/**
	 * Orders by the whole "namespace:path" text, while the game compares paths first and
	 * namespaces only on ties.
	 */
	@Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
