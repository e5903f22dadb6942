// Stand-in for Minecraft's vertex format and primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode {
		QUADS
	}
}
