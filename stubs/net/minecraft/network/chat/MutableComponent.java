// Stand-in for Minecraft's mutable chat component: translated with the loaded language, "%s" and "%1$s" arguments.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/**
 * Keeps no style, unlike the game's mutable component.
 */
public class MutableComponent implements Component {
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String key, fallback, text;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String key, String fallback, String text, Object... args) {
		this.key = key;
		this.fallback = fallback;
		this.text = text;
		this.args = args;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_130946_(String sibling) {
		return m_7220_(Component.m_237113_(sibling));
	}

	@Override
	public MutableComponent m_6881_() {
		MutableComponent copy = new MutableComponent(key, fallback, text, args);
		copy.siblings.addAll(siblings);
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(key == null ? text : translate());
		siblings.forEach(sibling -> out.append(sibling.getString()));
		return out.toString();
	}

	/** A format with anything but %s, %n$s or %% shows raw, as the game shows it. */
	private String translate() {
		String format = Language.get(key, fallback == null ? key : fallback);
		StringBuilder out = new StringBuilder();
		Matcher matcher = FORMAT.matcher(format);
		int end = 0, next = 0;
		while (matcher.find()) {
			out.append(format, end, matcher.start());
			end = matcher.end();
			if ("%".equals(matcher.group(2)) && matcher.group(1) == null) {
				out.append('%');
				continue;
			}
			if (!"s".equals(matcher.group(2))) return format;
			int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
			if (index < 0 || index >= args.length) return format;
			out.append(args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]));
		}
		return out.append(format.substring(end)).toString();
	}

	/**
	 * Gives the plain text here, while the game's toString gives a debug form of contents,
	 * siblings and style.
	 */
	@Override
	public String toString() {
		return getString();
	}
}
