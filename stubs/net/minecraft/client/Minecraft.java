// Stand-in for Minecraft's game client: the local player, the open screen, options and the client task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
	public static final boolean f_91002_ = false;
	private static final Minecraft INSTANCE = new Minecraft();
	public final Options f_91066_ = new Options();
	public final Font f_91062_ = new Font();
	private final Window window = new Window();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	public LocalPlayer f_91074_;
	public ClientLevel f_91073_;
	public Screen f_91080_;
	public HitResult f_91077_;

	public static Minecraft m_91087_() { return INSTANCE; }
	public Window m_91268_() { return window; }

	public void m_91152_(Screen screen) {
		f_91080_ = screen;
		if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
	}

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Host: the client of the given server player, or null when nobody plays it here. */
	public static Minecraft clientOf(ServerPlayer player) {
		return INSTANCE.f_91074_ != null && INSTANCE.f_91074_.server == player ? INSTANCE : null;
	}

	/** Host: joins the server as this player; the inventory is shared as if synced at once. */
	public void connect(ServerPlayer player) {
		f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
		f_91074_ = new LocalPlayer(f_91073_, player);
	}

	/** Host: leaves the server; Forge posts the logging-out event. */
	public void disconnect() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		m_91152_(null);
		f_91074_ = null;
		f_91073_ = null;
	}

	/** Host: one client tick; queued work (received packets) runs first. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (f_91080_ != null) f_91080_.m_86600_();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}
}
