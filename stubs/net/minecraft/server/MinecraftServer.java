// Stand-in for Minecraft's server: one overworld, its players, a task queue and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer implements Executor {
	private final Path worldFolder;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
	private final PlayerList players = new PlayerList();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private int tickCount;

	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
	}

	/** Host: the world's save folder. */
	public Path worldFolder() { return worldFolder; }

	public int m_129921_() { return tickCount; }
	public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
	public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
	public PlayerList m_6846_() { return players; }

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Host: one game tick. Queued work runs first, then the tick count rises between the START and END events. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		tickCount++;
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
	}

	/** Host: stopping posts the stopping event, then saves every level's data. */
	public void stop() {
		MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		levels.values().forEach(level -> level.m_8895_().m_78151_());
	}
}
