// Stand-in for Minecraft's framebuffer: sizes only, no GL objects.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
	public int f_83915_;
	public int f_83916_;

	protected RenderTarget(int width, int height) {
		f_83915_ = width;
		f_83916_ = height;
	}

	public void m_83931_(float red, float green, float blue, float alpha) {}
	public void m_83954_(boolean onOsx) {}
	public void m_83947_(boolean setViewport) {}
	public void m_83930_() {}
	/**
	 * Always 0 here; the game returns its GL color texture.
	 */
	public int m_83975_() { return 0; }
}
