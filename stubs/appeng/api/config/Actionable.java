// Stand-in for AE2's action mode: carry an insert or extract out, or only check how much would move.
package appeng.api.config;

public enum Actionable { MODULATE, SIMULATE }
