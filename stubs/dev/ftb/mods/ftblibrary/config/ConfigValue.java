// Stand-in for FTB Library's setting: the value being edited and the setter that applies it on save.
package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ConfigValue<T> {
	public String id;
	private T value;
	Consumer<T> setter;

	public T getValue() { return value; }
	public void setValue(T value) { this.value = value; }
	public ConfigValue<T> setNameKey(String key) { return this; }
	public Component getStringForGUI(T value) { return Component.m_237113_(String.valueOf(value)); }
	/** Opens this setting's editor; plain settings have none here. */
	public void onClicked(Widget clicked, MouseButton button, ConfigCallback callback) {}
}
