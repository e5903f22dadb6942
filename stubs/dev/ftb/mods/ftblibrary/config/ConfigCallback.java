// Stand-in for FTB Library's config callback: told whether an edit was accepted.
package dev.ftb.mods.ftblibrary.config;

public interface ConfigCallback {
	void save(boolean accepted);
}
