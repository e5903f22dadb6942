// Stand-in for Minecraft's client options: the hidden-GUI flag and the sneak key.
package net.minecraft.client;

public class Options {
	public boolean f_92062_;
	public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
}
