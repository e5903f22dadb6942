// Stand-in for Minecraft's online player list.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> m_11314_() { return players; }

	public ServerPlayer m_11259_(UUID id) {
		return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
	}

	/** Host: a player joins, and the login event is posted as the game posts it. */
	public void join(ServerPlayer player) {
		players.add(player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}
}
