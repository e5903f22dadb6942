// Stand-in for FTB Library's config screen: one entry per setting, accept and cancel.
package dev.ftb.mods.ftblibrary.config.ui;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

public class EditConfigScreen extends BaseScreen {
	public final ConfigGroup group;

	public EditConfigScreen(ConfigGroup group) { this.group = group; }

	/** Host: a left click on the entry of the setting with this id. */
	public void click(String id) {
		for (ConfigValue<?> value : group.getValues()) {
			if (value.id.equals(id)) value.onClicked(new Widget(this), MouseButton.LEFT, accepted -> {});
		}
	}

	/** Host: the accept (true) or cancel (false) button. */
	public void close(boolean accepted) { group.save(accepted); }
}
