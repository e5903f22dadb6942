/*
 * Boots one host and checks that loading the mod left every registration in place: both items,
 * both menu types, the two config files, the two key mappings and at least one reload listener. It
 * then ticks once so the login exchange can run, and uses the tool to confirm the selection screen
 * is bound to its menu.
 */
package jalbetro.mbtool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Host;

import jalbetro.mbtool.client.BlockReplacementState;
import jalbetro.mbtool.client.handler.ClientHandler;
import jalbetro.mbtool.client.screen.MultibuilderSelectStructureScreen;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.item.StructureRequestItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MbtoolTest {
	@TempDir
	Path world;

	/** Loading registers the items, menus, configs, channel, listeners and subscribers. */
	@Test
	void loadingRegistersEverythingTheModUses() {
		// Posting a logout first clears client-side state an earlier test may have left, so the
		// groups found after the tick must come from this host's login.
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		Host host = new Host(world);
		assertInstanceOf(MultibuilderItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("mbtool:mbtool")));
		assertInstanceOf(StructureRequestItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("mbtool:structure_request")));
		assertNotNull(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("mbtool:multibuilder")));
		assertNotNull(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("mbtool:select_structure")));
		// Registering the client and server configs is checked through the files they write into
		// the host's config directory.
		assertTrue(Files.exists(Host.configDir.resolve("mbtool-client.toml")));
		assertTrue(Files.exists(Host.configDir.resolve("mbtool-server.toml")));
		assertTrue(ModLoader.keyMappings.containsAll(List.of(ClientHandler.TOGGLE_COLLISIONS, ClientHandler.DISMANTLE)));
		assertFalse(ModLoader.reloadListeners.isEmpty());
		// The login listener sent the equivalency sets through the channel; the client handled them.
		host.tick(1);
		assertFalse(BlockReplacementState.groups().isEmpty());
		// The menu screens are bound: using the tool opens the selection screen on the client.
		host.useTool();
		// f_91080_ holds the screen the client has open after the tool was used.
		assertInstanceOf(MultibuilderSelectStructureScreen.class, host.client.f_91080_);
		host.stop();
	}
}
