/*
 * Drives the tool's client keys: scroll events posted while sneak is held turn the held tool's
 * rotation, and the collisions toggle, pressed with the tool in the offhand, makes the server flip
 * that stack's flag.
 */
package jalbetro.mbtool.client.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Host;

import jalbetro.mbtool.item.MultibuilderItem;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolKeysTest {
	@TempDir
	Path world;

	/**
	 * A cancelled event means the handler consumed the wheel.
	 */
	private static boolean scroll(double delta) {
		InputEvent.MouseScrollingEvent event = new InputEvent.MouseScrollingEvent(delta);
		MinecraftForge.EVENT_BUS.post(event);
		return event.isCanceled();
	}

	private static void press(KeyMapping key) {
		key.m_7249_(true);
		key.m_7249_(false);
	}

	/** Sneak + wheel turns the held tool a quarter turn each way; without sneak the wheel is left alone. */
	@Test
	void sneakAndWheelTurnTheHeldTool() {
		Host host = new Host(world);
		ItemStack tool = host.client.f_91074_.m_21205_();
		KeyMapping sneak = host.client.f_91066_.f_92090_;
		sneak.m_7249_(true);
		try {
			assertTrue(scroll(1));
			assertEquals(1, MultibuilderItem.getRotation(tool));
			scroll(-1);
			scroll(-1);
			// 1 - 1 - 1 is -1, which wraps to 3.
			assertEquals(3, MultibuilderItem.getRotation(tool));
		} finally {
			sneak.m_7249_(false);
		}
		assertFalse(scroll(1));
		assertEquals(3, MultibuilderItem.getRotation(tool));
		host.stop();
	}

	/** The toggle key sends the packet for the hand holding the tool; the server sets that stack's flag. */
	@Test
	void toggleKeySetsTheFlagOnTheToolInThatHand() {
		Host host = new Host(world);
		ItemStack tool = host.player.m_21205_();
		host.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
		// Slot 40 is the offhand in the player inventory, so the tool moves there and the main
		// hand is left empty.
		host.player.m_150109_().m_6836_(40, tool);
		press(ClientHandler.TOGGLE_COLLISIONS);
		// Two ticks let the packet reach the server before the flag is read.
		host.tick(2);
		assertTrue(MultibuilderItem.isIgnoreCollisions(host.player.m_21206_()));
		press(ClientHandler.TOGGLE_COLLISIONS);
		host.tick(2);
		assertFalse(MultibuilderItem.isIgnoreCollisions(host.player.m_21206_()));
		host.stop();
	}
}
