// Stand-in for Forge's config spec: typed values with defaults and validators, kept in a TOML file by night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
	private final List<ConfigValue<?>> values;
	private CommentedFileConfig file;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/** Host: reads the file; missing or invalid entries take their defaults, and the file is written back. */
	public void load(Path path) {
		file = CommentedFileConfig.builder(path).sync().build();
		path.getParent().toFile().mkdirs();
		if (path.toFile().exists()) file.load();
		for (ConfigValue<?> value : values) value.read(file.get(value.path));
		save();
	}

	public void save() {
		if (file == null) return;
		for (ConfigValue<?> value : values) {
			file.set(value.path, value.get());
			if (value.comment != null) file.setComment(value.path, value.comment);
		}
		file.save();
	}

	public static class ConfigValue<T> {
		private final String path, comment;
		private final T defaultValue;
		private final Predicate<Object> valid;
		private T value;

		ConfigValue(String path, String comment, T defaultValue, Predicate<Object> valid) {
			this.path = path;
			this.comment = comment;
			this.defaultValue = defaultValue;
			this.valid = valid;
		}

		@SuppressWarnings("unchecked")
		void read(Object stored) {
			value = stored != null && valid.test(stored) ? (T) stored : defaultValue;
		}

		public T get() { return value == null ? defaultValue : value; }
		/**
		 * This changes only the in-memory value until save(); Forge's set writes into the loaded
		 * config and fails if none is loaded.
		 */
		public void set(T value) { this.value = value; }
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, String comment, boolean defaultValue) {
			super(path, comment, defaultValue, Boolean.class::isInstance);
		}
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public Builder comment(String... lines) {
			comment = " " + String.join("\n ", lines);
			return this;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			comment = null;
			return value;
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(path, comment, defaultValue));
		}

		/** Every element must pass the validator; an empty list is allowed. */
		public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
				Predicate<Object> elementValidator) {
			// Here a list with any failing element falls back to the whole default; Forge drops
			// just the failing elements and keeps the rest.
			return add(new ConfigValue<>(path, comment, defaultValue,
					stored -> stored instanceof List<?> list && list.stream().allMatch(elementValidator)));
		}

		public ForgeConfigSpec build() {
			return new ForgeConfigSpec(List.copyOf(values));
		}
	}
}
