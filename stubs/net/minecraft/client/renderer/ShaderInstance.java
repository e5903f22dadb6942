// Stand-in for Minecraft's shader program: nothing is compiled.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
