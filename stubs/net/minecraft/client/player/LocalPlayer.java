// Stand-in for Minecraft's client-side player, sharing its server twin's inventory.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	/** Host: the server-side player this client plays. */
	public final ServerPlayer server;

	public LocalPlayer(ClientLevel level, ServerPlayer server) {
		super(level, server.m_20148_(), server.m_150109_());
		this.server = server;
	}

	@Override
	public boolean m_6047_() { return server.m_6047_(); }

	/** Closing on the client closes the server's menu too, as the game's close packet does. */
	@Override
	public void m_6915_() {
		super.m_6915_();
		server.f_8924_.execute(() -> server.f_36096_ = server.f_36095_);
	}
}
