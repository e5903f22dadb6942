// Stand-in for Minecraft's text cursor seek origin.
package net.minecraft.client.gui.components;

public enum Whence {
	ABSOLUTE, RELATIVE, END
}
