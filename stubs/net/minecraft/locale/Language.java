// Stand-in for Minecraft's loaded language: the en_us.json of each loaded mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
	private static final Map<String, String> TEXT = new HashMap<>();

	private Language() {}

	public static String get(String key, String fallback) {
		// Only en_us text is held, whatever language is selected; the game's client language loads
		// the selected language over en_us.
		return TEXT.getOrDefault(key, fallback);
	}

	/** Host: reads assets/<namespace>/lang/en_us.json when the mod ships one. */
	public static void load(String namespace) {
		try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			if (in == null) return;
			JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
					.forEach(entry -> TEXT.put(entry.getKey(), entry.getValue().getAsString()));
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
