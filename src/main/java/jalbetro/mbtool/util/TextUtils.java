/*
 * Static helpers that build a translated component from a key and its arguments, and turn an
 * underscore-separated id into capitalised words.
 */
package jalbetro.mbtool.util;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TextUtils {
	private TextUtils() {}

	public static MutableComponent translate(String key, Object... args) {
		return Component.m_237110_(key, args);
	}

	/** "stone_ring" gives "Stone Ring". */
	public static String convertToName(String id) {
		// Empty pieces from leading or repeated underscores are filtered out, so "__a_b" gives "A
		// B"; letters after each first one keep their case.
		return Arrays.stream(id.split("_")).filter(word -> !word.isEmpty())
				.map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
				.collect(Collectors.joining(" "));
	}
}
