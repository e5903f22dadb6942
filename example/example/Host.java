// The stand-in host's part of a game session: loads the mod once, starts a server on a world folder, joins one
// player holding the Multibuilder and connects the client as that player. Shared by the example and the tests.
package example;

import jalbetro.mbtool.Mbtool;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Host {
	/** Where the configs of the loaded mod live: a folder of its own, kept while the JVM runs. */
	public static Path configDir;
	public final MinecraftServer server;
	public final ServerPlayer player;
	public final Minecraft client = Minecraft.m_91087_();

	/** A new server on the world folder; the player holds the tool in the first hotbar slot. */
	public Host(Path world) {
		loadMod();
		server = new MinecraftServer(world);
		player = new ServerPlayer(server, server.m_129783_(), "Builder");
		player.m_150109_().m_6836_(0, new ItemStack(Mbtool.MBTOOL.get()));
		client.connect(player);
		server.m_6846_().join(player);
	}

	public static synchronized void loadMod() {
		if (configDir != null) return;
		try {
			configDir = Files.createTempDirectory("mbtool-config");
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		ModLoader.load(Dist.CLIENT, Mbtool.class, configDir);
	}

	/** Game ticks: the server's, then the client's. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
			client.tick();
		}
	}

	/** The player uses the tool in the main hand; a tick passes. */
	public void useTool() {
		player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
		tick(1);
	}

	/** A mouse click on the screen's widget with this label. */
	public static void press(Screen screen, String label) {
		var button = screen.m_6702_().stream().filter(widget -> widget.m_6035_().getString().equals(label)).findFirst().orElseThrow();
		screen.m_6375_(button.m_252754_() + 2, button.m_252907_() + 2, 0);
	}

	/** The server stops and the client leaves. */
	public void stop() {
		server.stop();
		client.disconnect();
	}
}
