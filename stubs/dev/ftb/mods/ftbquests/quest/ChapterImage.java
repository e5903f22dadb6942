// Stand-in for FTB Quests' chapter image: an icon on the chapter grid, kept as data, edited through a config group.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.StringConfig;
import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.nbt.CompoundTag;

public class ChapterImage {
	private double x, y, width = 1, height = 1;
	private Icon image;

	public ChapterImage(Chapter chapter) {}

	public Icon getImage() { return image; }

	public ChapterImage setImage(Icon image) {
		this.image = image;
		return this;
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Saves only position and size; FTB Quests also saves the image.
	 */
	public CompoundTag writeData(CompoundTag nbt) {
		nbt.m_128347_("x", x);
		nbt.m_128347_("y", y);
		nbt.m_128347_("width", width);
		nbt.m_128347_("height", height);
		return nbt;
	}

	public void readData(CompoundTag nbt) {
		x = nbt.m_128459_("x");
		y = nbt.m_128459_("y");
		width = nbt.m_128459_("width");
		height = nbt.m_128459_("height");
	}

	public void fillConfigGroup(ConfigGroup config) {
		// This setter ignores the edited value, unlike FTB Quests.
		config.add("image", new StringConfig(), String.valueOf(image), v -> {}, "");
		config.addDouble("width", width, v -> width = v, 1, 0, 50);
		config.addDouble("height", height, v -> height = v, 1, 0, 50);
	}
}
