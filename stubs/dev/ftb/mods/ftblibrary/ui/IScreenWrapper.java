// Stand-in for FTB Library's screen view: the screen something belongs to, and opening it again.
package dev.ftb.mods.ftblibrary.ui;

public interface IScreenWrapper {
	BaseScreen getGui();

	default void openGui() { getGui().openGui(); }
}
