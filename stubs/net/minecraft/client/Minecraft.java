// Stand-in for Minecraft's game client: the local player, the open screen, options, the game mode, the client task queue and the frames it draws.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
	public static final boolean f_91002_ = false;
	private static final Minecraft INSTANCE = new Minecraft();
	public final Options f_91066_ = new Options();
	public final Font f_91062_ = new Font();
	public final GameRenderer f_91063_ = new GameRenderer();
	public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
	private final Window window = new Window();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	public LocalPlayer f_91074_;
	public ClientLevel f_91073_;
	public Screen f_91080_;
	public HitResult f_91077_;

	private Minecraft() {
		RenderSystem.initRenderThread();
	}

	public static Minecraft m_91087_() { return INSTANCE; }
	public Window m_91268_() { return window; }
	public RenderBuffers m_91269_() { return renderBuffers; }
	public BlockRenderDispatcher m_91289_() { return blockRenderer; }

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

	/**
	 * Host: one frame as the game draws it: the render tick starts, the level's stages are drawn when a level is
	 * loaded (its line boxes recorded afresh), then the HUD, the render tick ends, and the frame's flip replays
	 * recorded render calls. Gives the HUD's drawing, whose text the host can read.
	 */
	public GuiGraphics renderFrame(float partialTick) {
		LevelRenderer.lineBoxes.clear();
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
		GuiGraphics hud = new GuiGraphics();
		if (f_91073_ != null) {
			for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
				MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick));
			}
			MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(hud));
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
		RenderSystem.replayQueue();
		return hud;
	}
}
