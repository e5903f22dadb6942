// Stand-in for FTB Library's image in text: an icon with its size, alignment and fit.
package dev.ftb.mods.ftblibrary.util.client;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

public class ImageComponent {
	public Icon image;
	public int width = 100, height = 100;
	public ImageAlign align = ImageAlign.CENTER;
	public boolean fit;

	public enum ImageAlign {
		LEFT, CENTER, RIGHT;

		public static final List<ImageAlign> NAME_MAP = List.of(values());

		public static ImageAlign fromString(String name) {
			for (ImageAlign align : values()) if (align.name().equalsIgnoreCase(name)) return align;
			return CENTER;
		}
	}
}
