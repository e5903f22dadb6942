// Stand-in for FTB Library's text setting: a string value.
package dev.ftb.mods.ftblibrary.config;

public class StringConfig extends ConfigValue<String> {}
