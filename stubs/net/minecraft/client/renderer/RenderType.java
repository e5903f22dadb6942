// Stand-in for Minecraft's render layers: no GL state is set.
package net.minecraft.client.renderer;

public class RenderType {
	private static final RenderType LINES = new RenderType(), TRANSLUCENT = new RenderType();

	public static RenderType m_110504_() { return LINES; }
	public static RenderType m_110466_() { return TRANSLUCENT; }
	public void m_110185_() {}
	public void m_110188_() {}
}
