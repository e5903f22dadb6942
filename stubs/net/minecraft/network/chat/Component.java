// Stand-in for Minecraft's chat component: literal or translated text with arguments.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	MutableComponent m_6881_();

	static MutableComponent m_237115_(String key) { return new MutableComponent(key, null, null); }
	static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, null, null, args); }
	static MutableComponent m_264568_(String key, String fallback) { return new MutableComponent(key, fallback, null); }
	static MutableComponent m_237113_(String text) { return new MutableComponent(null, null, text); }
	static MutableComponent m_237119_() { return m_237113_(""); }
}
