// Stand-in for Minecraft's server-side player: its server, the messages sent to it and its menu counter.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	/** Host: the system messages sent to this player, oldest first. */
	public final List<Component> messages = new ArrayList<>();
	private int containerCounter;

	/** Host: an offline-mode player, whose id comes from the name as the game derives it. */
	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), null);
		this.f_8924_ = server;
	}

	public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
	public void m_213846_(Component message) { messages.add(message); }

	public int m_9217_() {
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	/** Closing on the server closes the screen of the client playing this player. */
	@Override
	public void m_6915_() {
		super.m_6915_();
		closeClientScreen();
	}

	/** Host: the client playing this player drops its screen and menu, as the game's close or open packets make it. */
	public void closeClientScreen() {
		Minecraft client = Minecraft.clientOf(this);
		if (client != null) client.execute(() -> {
			client.f_91074_.f_36096_ = client.f_91074_.f_36095_;
			client.m_91152_(null);
		});
	}
}
