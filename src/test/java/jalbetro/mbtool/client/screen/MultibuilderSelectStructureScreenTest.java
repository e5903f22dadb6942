package jalbetro.mbtool.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import appeng.menu.me.crafting.CraftConfirmMenu;

import example.Host;
import example.MeNetwork;

import jalbetro.mbtool.client.BlockReplacementState;
import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.config.MbtoolClientConfig;
import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class MultibuilderSelectStructureScreenTest {
	@TempDir
	Path world;
	Host host;

	@BeforeEach
	void start() {
		host = new Host(world);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	private Screen use(boolean sneaking) {
		host.player.setShiftKeyDown(sneaking);
		host.useTool();
		return host.client.f_91080_;
	}

	private CompoundTag tool() {
		return host.player.m_150109_().m_8020_(0).m_41784_();
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("minecraft", path);
	}

	private static Block block(String path) {
		return ForgeRegistries.BLOCKS.getValue(id(path));
	}

	private static void assertSaved(String text) throws Exception {
		assertTrue(Files.readString(Host.configDir.resolve("mbtool-client.toml")).contains(text), text);
	}

	/**
	 * Use opens the selection; sneak-use opens the tool's inventory, whose clicks put blocks into the tool's tag,
	 * and a craft request then asks the ME network only for what the tool lacks.
	 */
	@Test
	void useOpensTheSelectionAndSneakingTheToolsInventory() {
		var selection = (MenuAccess<?>) use(false);
		assertInstanceOf(MultibuilderSelectStructureContainer.class, selection.m_6262_());
		assertEquals(host.player.f_36096_.f_38840_, selection.m_6262_().f_38840_);
		var net = new MeNetwork(host.player).store(block("stone"), 64);
		host.player.m_150109_().m_6836_(9, new ItemStack(block("stone").m_5456_(), 6));
		var inventory = use(true);
		assertInstanceOf(MultibuilderContainer.class, host.player.f_36096_);
		// In the 427x240 window the tool's first slot is at 133, 55, the player's first inventory slot at 133, 121:
		// right-click takes half the 6 stone, right-click puts one in the tool, left-click the other 2, shift-click the last 3.
		inventory.m_6375_(134, 122, 1);
		inventory.m_6375_(134, 56, 1);
		inventory.m_6375_(134, 56, 0);
		host.client.f_91066_.f_92090_.m_7249_(true);
		inventory.m_6375_(134, 122, 0);
		host.client.f_91066_.f_92090_.m_7249_(false);
		host.tick(1);
		inventory.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
		host.tick(1);
		GuiGraphics graphics = new GuiGraphics();
		use(true).m_88315_(graphics, 0, 0, 0);
		// The tool's first slot, then the tool in the hotbar: the player's first inventory slot is empty.
		assertEquals("[6 minecraft:stone, 1 mbtool:mbtool]", graphics.items.subList(0, 2).toString());
		host.client.f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
		host.tick(1);
		tool().m_128405_("recipe", 1);
		Host.press(use(false), "Craft");
		host.tick(1);
		((CraftConfirmMenu) host.player.f_36096_).startJob();
		// The ring's eight stone: six are in the tool, so the network gives two.
		assertEquals(62, net.stored(block("stone")));
	}

	/** Folders, mouse, wheel, scrollbar, keys and search; a tile's index lands on the tool. */
	@Test
	void browseAndSelectBySearchFoldersMouseWheelScrollbarAndKeys() {
		tool().m_128365_("runtimeStructure", new CompoundTag());
		var screen = use(false);
		var folders = (BrowserScrollPanel) screen.m_6702_().get(1);
		var tiles = (BrowserScrollPanel) screen.m_6702_().get(2);
		screen.m_6375_(20, 91, 0);
		screen.m_6375_(150, 100, 0);
		host.tick(1);
		assertEquals(4, tool().m_128451_("recipe"));
		assertFalse(tool().m_128441_("runtimeStructure"));
		// All three structures: two columns of 104-pixel tiles in a 150-pixel panel scroll by 62.
		screen.m_6375_(20, 59, 0);
		screen.m_6050_(200, 100, -1);
		assertEquals(36, tiles.getScroll());
		screen.m_6375_(411, 100, 0);
		screen.m_7979_(411, 220, 0, 0, 120);
		screen.m_6348_(411, 220, 0);
		assertEquals(62, tiles.getScroll());
		screen.m_7933_(GLFW.GLFW_KEY_HOME, 0, 0);
		assertEquals(0, tiles.getScroll());
		screen.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0);
		screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
		host.tick(1);
		assertEquals(2, tool().m_128451_("recipe"));
		screen.m_6375_(20, 35, 0);
		"ring".chars().forEach(c -> screen.m_5534_((char) c, 0));
		GuiGraphics graphics = new GuiGraphics();
		folders.m_88315_(graphics, 0, 0, 0);
		assertEquals(List.of("All (1)", "Basic (1)", "Decorative (0)"), graphics.text);
	}

	/** The dark mode button flips the theme and saves it to mbtool-client.toml. */
	@Test
	void darkModeButtonFlipsTheThemeAndSavesIt() throws Exception {
		var screen = use(false);
		boolean dark = MbtoolClientConfig.isDarkMode();
		try {
			Host.press(screen, dark ? "Light Mode" : "Dark Mode");
			assertEquals(!dark, MbtoolClientConfig.isDarkMode());
			assertSaved("darkMode = " + !dark);
			Host.press(screen, dark ? "Dark Mode" : "Light Mode");
			assertSaved("darkMode = " + dark);
		} finally {
			if (MbtoolClientConfig.isDarkMode() != dark) MbtoolClientConfig.toggleDarkMode();
		}
	}

	/** Picks, clears, cycles and resets land in mbtool-client.toml and travel with the next craft request. */
	@Test
	void replacementChoicesAreSavedAndSentWithTheCraftRequest() throws Exception {
		var net = new MeNetwork(host.player).store(block("stone"), 64).store(block("granite"), 8);
		tool().m_128405_("recipe", 1);
		var screen = use(false);
		String rock = BlockReplacementState.groups().get(0).id();
		Host.press(screen, "Block Replacements");
		var replacements = (BlockReplacementsScreen<?>) host.client.f_91080_;
		try {
			// The first set's slots: unset, stone, granite, diorite, andesite, 24 pixels apart from x 21, y 82.
			replacements.m_6375_(70, 90, 0);
			assertEquals(Map.of(rock, id("granite")), BlockReplacementState.snapshot().selections());
			replacements.m_6375_(70, 90, 0);
			assertEquals(Map.of(), BlockReplacementState.snapshot().selections());
			replacements.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
			assertEquals(Map.of(rock, id("stone")), BlockReplacementState.snapshot().selections());
			Host.press(replacements, "Reset All");
			assertEquals(Map.of(), BlockReplacementState.snapshot().selections());
			replacements.m_6375_(70, 90, 0);
			assertSaved(rock + "=minecraft:granite");
			replacements.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
			assertSame(screen, host.client.f_91080_);
			Host.press(screen, "Craft");
			host.tick(1);
			// The ring's eight stone come from the preferred granite in storage.
			((CraftConfirmMenu) host.player.f_36096_).startJob();
			assertEquals(0, net.stored(block("granite")));
			assertEquals(64, net.stored(block("stone")));
		} finally {
			MbtoolClientConfig.clearReplacements(BlockReplacementState.groups());
		}
	}
}
