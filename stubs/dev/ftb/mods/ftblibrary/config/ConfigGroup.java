// Stand-in for FTB Library's config group: the settings of one config screen and what runs on save or cancel.
package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ConfigGroup {
	private final List<ConfigValue<?>> values = new ArrayList<>();
	private final ConfigCallback callback;

	public ConfigGroup(String id, ConfigCallback callback) { this.callback = callback; }

	public <T, C extends ConfigValue<T>> C add(String id, C type, T value, Consumer<T> setter, T defaultValue) {
		type.id = id;
		type.setValue(value);
		type.setter = setter;
		values.add(type);
		return type;
	}

	public ConfigValue<Integer> addInt(String id, int value, Consumer<Integer> setter, int def, int min, int max) {
		return add(id, new ConfigValue<>(), value, setter, def);
	}

	public ConfigValue<Double> addDouble(String id, double value, Consumer<Double> setter, double def, double min, double max) {
		return add(id, new ConfigValue<>(), value, setter, def);
	}

	public <E> ConfigValue<E> addEnum(String id, E value, Consumer<E> setter, List<E> names, E def) {
		return add(id, new ConfigValue<>(), value, setter, def);
	}

	public ConfigValue<Boolean> addBool(String id, boolean value, Consumer<Boolean> setter, boolean def) {
		return add(id, new ConfigValue<>(), value, setter, def);
	}

	public List<ConfigValue<?>> getValues() { return values; }

	/** Accepted: every setter gets its edited value; then the callback hears the outcome. */
	public void save(boolean accepted) {
		if (accepted) values.forEach(ConfigGroup::apply);
		callback.save(accepted);
	}

	private static <T> void apply(ConfigValue<T> value) { value.setter.accept(value.getValue()); }
}
