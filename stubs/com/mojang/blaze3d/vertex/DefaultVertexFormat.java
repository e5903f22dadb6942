// Stand-in for Minecraft's vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
	/**
	 * Both formats here hold no vertex elements.
	 */
	public static final VertexFormat f_85811_ = new VertexFormat();
	public static final VertexFormat f_85817_ = new VertexFormat();

	private DefaultVertexFormat() {}
}
