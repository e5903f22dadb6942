/*
 * Runs the FTB Quests integration against quest screens on a client. Markers in quest descriptions
 * become rotating structure previews, the editor's picker and toolbar write markers back, chapter
 * images carry model settings, and the marker parser enforces its bounds. Tests go through the
 * targets' own methods, read private fields by reflection where needed, and check the shown screen
 * and the sent-message list.
 */
package jalbetro.mbtool.integration.ftbquests;

import static jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewComponent.findStructure;
import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.ftb.mods.ftblibrary.ui.*;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.client.ImageComponent.ImageAlign;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.ViewQuestPanel;
import dev.ftb.mods.ftbquests.net.EditObjectMessage;
import dev.ftb.mods.ftbquests.quest.*;
import example.Host;
import giselle.jei_mekanism_multiblocks.client.JEI_MekanismMultiblocks_Client;
import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.integration.ftbquests.client.*;
import jalbetro.mbtool.integration.jei.JemmMouseState;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;
import java.lang.reflect.*;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Whence;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The FTB Quests mixins run woven into the stand-in targets, whose own methods the tests call. */
class FtbQuestsPreviewTest {
	/**
	 * The marker the editor writes back after the glass tower is picked, with every option spelled
	 * out; the toolbar test reuses it with stone_ring and width 180.
	 */
	static final String TOWER = "#mbtool:mbtool:glass_tower width:90 height:180 align:center fit:false rotation_speed:18.0";
	@TempDir
	Path world;
	Host host;

	@BeforeEach
	void start() { host = new Host(world); }

	@AfterEach
	void stop() {
		host.stop();
		// The sent list is static and would otherwise carry messages into the next test.
		EditObjectMessage.sent.clear();
	}

	/**
	 * The client's current screen is a wrapper; the FTB gui inside it is what the tests compare.
	 */
	BaseScreen shown() { return ((IScreenWrapper) host.client.f_91080_).getGui(); }

	static List<String> ids(ConfigGroup group) { return group.getValues().stream().map(v -> v.id).toList(); }

	/** The target's private field by name, as a mixin shadow binds it. */
	static Object member(Object target, String name) {
		try {
			// Looks the field up on the runtime class only, so a field declared on a superclass is
			// not found.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Through QuestPreviewMixin.findImageComponent. */
	@Test
	void descriptionLineShowsThePreviewOrTheMissingMessage() throws InterruptedException {
		var panel = new ViewQuestPanel(new QuestScreen(new Chapter()), new Quest());
		var preview = (MultiblockPreviewComponent) panel.findImageComponent(Component.m_237113_(" #mbtool:mbtool:stone_ring width:90 align:LEFT"));
		// Width comes from the marker, height falls back to 180, and align LEFT is taken in upper
		// case.
		assertEquals(List.of(90, 180, ImageAlign.LEFT), List.of(preview.width, preview.height, preview.align));
		// A new frame: the icon hands the structure to the rotating renderer, which starts baking its thumbnail.
		// Drawn off the render thread, the bake stops at its thread check, before any GL call.
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
		GuiGraphics graphics = new GuiGraphics();
		Throwable[] thrown = new Throwable[1];
		// Drawing on a separate thread is what trips the thumbnail's thread check; the error is
		// kept and checked after join.
		Thread draw = new Thread(() -> {
			try {
				preview.image.draw(graphics, 0, 0, 90, 180);
			} catch (Throwable error) {
				thrown[0] = error;
			}
		});
		draw.start();
		draw.join();
		assertTrue(thrown[0] != null && Arrays.stream(thrown[0].getStackTrace()).anyMatch(f -> f.getMethodName().equals("bake")
				&& f.getClassName().endsWith("StructureThumbnail")), String.valueOf(thrown[0]));
		// The failing bake draws no text; only the unknown structure writes its message.
		assertEquals(List.of(), graphics.text);
		((MultiblockPreviewComponent) panel.findImageComponent(Component.m_237113_("#mbtool:mbtool:nope"))).image.draw(graphics, 0, 0, 90, 180);
		assertEquals(List.of("Unknown structure: mbtool:nope"), graphics.text);
	}

	/** Through QuestPreviewMixin.editImage. */
	@Test
	void editingPicksAStructureAndWritesTheMarkerBack() {
		Quest quest = new Quest("Build it:", "#mbtool:mbtool:stone_ring width:90");
		QuestScreen screen = new QuestScreen(new Chapter());
		ViewQuestPanel panel = new ViewQuestPanel(screen, quest);
		// The marker is at index 1 of the raw description; that index and its parsed component go
		// to editImage together.
		panel.editImage(1, panel.findImageComponent(Component.m_237113_(quest.getRawDescription().get(1))));
		EditConfigScreen edit = (EditConfigScreen) shown();
		assertEquals(List.of("structure", "rotation_speed", "width", "height", "align", "fit"), ids(edit.group));
		edit.click("structure");
		var picker = (QuestStructurePickerScreen) host.client.f_91080_;
		var grid = (BrowserScrollPanel) picker.m_6702_().get(1);
		// One row of three 128-wide tiles: the three shipped structures and nothing after them.
		assertEquals(2, grid.hoveredIndex(290, 60));
		assertEquals(-1, grid.hoveredIndex(22, 170));
		// After this click and the typed TOWER, the second tile column is empty, so one structure
		// is left, and the click at (22, 60) picks it.
		picker.m_6375_(20, 35, 0);
		"TOWER".chars().forEach(c -> picker.m_5534_((char) c, 0));
		assertEquals(-1, grid.hoveredIndex(154, 60));
		picker.m_6375_(22, 60, 0);
		assertSame(edit, shown());
		// Saving writes the marker over the description line, sends the quest once and returns to
		// the quest screen.
		edit.close(true);
		assertEquals(TOWER, quest.getRawDescription().get(1));
		assertEquals(List.of(quest), EditObjectMessage.sent);
		assertSame(screen, shown());
	}

	/** Through DescriptionEditorMixin.alignWidgets; cancelling inserts nothing. */
	@Test
	void toolbarButtonInsertsAMarkerAtTheSavedCursor() {
		var editor = new MultilineTextEditorScreen("Build it:\nThen craft.");
		Panel toolbar = (Panel) member(editor, "toolbarPanel");
		MultilineTextBox textBox = (MultilineTextBox) member(editor, "textBox");
		// Each layout keeps the one button.
		editor.alignWidgets();
		editor.alignWidgets();
		SimpleButton button = (SimpleButton) toolbar.getWidgets().get(0);
		assertEquals(1, toolbar.getWidgets().size());
		// The cursor is saved at offset 3 when the button is clicked; moving it to the end before
		// saving doesn't change where the marker goes.
		textBox.seekCursor(Whence.ABSOLUTE, 3);
		button.onClicked(MouseButton.LEFT);
		textBox.seekCursor(Whence.END, 0);
		((EditConfigScreen) shown()).close(true);
		// The marker lands on its own line after the first line, followed by a blank line; a fresh
		// marker defaults to stone_ring at width 180.
		String text = "Build it:\n" + TOWER.replace("glass_tower width:90", "stone_ring width:180") + "\n\nThen craft.";
		assertEquals(text, textBox.getText());
		assertSame(editor, shown());
		// Cancelling the second dialog leaves the text as it was and returns to the editor.
		button.onClicked(MouseButton.LEFT);
		((EditConfigScreen) shown()).close(false);
		assertEquals(text, textBox.getText());
		assertSame(editor, shown());
	}

	/** Through ChapterPreviewMenuMixin.mousePressed, then ChapterPreviewConfigMixin.fillConfigGroup. */
	@Test
	@SuppressWarnings("unchecked")
	void chapterMenuAddsAGridSizedImageWhoseConfigHoldsTheModelSettings() {
		Chapter chapter = new Chapter();
		QuestScreen screen = new QuestScreen(chapter);
		assertTrue(new QuestPanel(screen).mousePressed(MouseButton.RIGHT));
		((ContextMenu) screen.getWidgets().get(0)).items.get(0).callback.accept(null);
		EditConfigScreen edit = (EditConfigScreen) shown();
		assertEquals(List.of("structure", "rotation_speed", "width", "height"), ids(edit.group));
		edit.close(true);
		ChapterImage image = chapter.getImages().get(0);
		// The 180 width is stored divided by 16, here 11.25.
		assertEquals(180 / 16.0, image.writeData(new CompoundTag()).m_128459_("width"));
		assertEquals("mbtool:stone_ring", ((MultiblockPreviewIcon) image.getImage()).tag().structure());
		assertEquals(List.of(chapter), EditObjectMessage.sent);
		ConfigGroup group = new ConfigGroup("chapter_image", accepted -> {});
		image.fillConfigGroup(group);
		// The image's own config lists width and height first, then structure and rotation speed;
		// saving a speed of -90 updates the icon's tag.
		assertEquals(List.of("width", "height", "structure", "rotation_speed"), ids(group));
		((ConfigValue<Double>) group.getValues().get(3)).setValue(-90.0);
		group.save(true);
		assertEquals(-90.0, ((MultiblockPreviewIcon) image.getImage()).tag().rotationSpeed());
	}

	@Test
	void jemmMouseStateReadsTheModsFlag() {
		JEI_MekanismMultiblocks_Client.MOUSE_PRESSED = true;
		assertTrue(JemmMouseState.isPressed());
		JEI_MekanismMultiblocks_Client.MOUSE_PRESSED = false;
		assertFalse(JemmMouseState.isPressed());
	}

	@Test
	void tagTakesOptionsWithinBoundsAndRoundTrips() {
		// A bare id gets width and height 180, center alignment and fit false.
		assertEquals(new MultiblockPreviewTag("x", 180, 180, "center", false), MultiblockPreviewTag.parse("#mbtool:x").orElseThrow());
		// The last repeat wins; both size bounds are inclusive; align is lowercased.
		var tag = MultiblockPreviewTag.parse(" #mbtool:mbtool:a/b width:1 height:1000 align:RIGHT fit:true rotation_speed:-360 width:64").orElseThrow();
		assertEquals(new MultiblockPreviewTag("mbtool:a/b", 64, 1000, "right", true, -360), tag);
		assertEquals(tag, MultiblockPreviewTag.parse(tag.toString()).orElseThrow());
		// Each bad marker fails on its own: no #mbtool: prefix, an empty or upper-case id, a size
		// outside 1 to 1000, an option without a value or an unknown one, fit not a boolean, align
		// top, a word for a number, NaN, or a speed past 360.
		for (String bad : List.of("mbtool:x", "#mbtool:", "#mbtool:Mbtool:x", "#mbtool:x width:0", "#mbtool:x height:1001",
				"#mbtool:x width", "#mbtool:x size:3", "#mbtool:x fit:yes", "#mbtool:x align:top", "#mbtool:x width:ten",
				"#mbtool:x rotation_speed:NaN", "#mbtool:x rotation_speed:360.5")) {
			assertTrue(MultiblockPreviewTag.parse(bad).isEmpty(), bad);
		}
	}

	@Test
	void findStructureTakesAnIdBeforeAnyNameAndSkipsFolders() throws Exception {
		assertEquals("mbtool:stone_ring", findStructure("stone_ring").getId().toString());
		assertEquals("mbtool:glass_tower", findStructure("mbtool.structure.glass_tower").getId().toString());
		// A group key is a folder, not a structure, so it finds nothing.
		assertNull(findStructure("mbtool.group.basic"));
		var named = new MultiblockStructure(new ResourceLocation("mbtool:a"), "mbtool:b", "g", false, Map.of());
		var id = new MultiblockStructure(new ResourceLocation("mbtool:b"), "b", "g", false, Map.of());
		// The provider's static structure list is swapped by reflection; load in the finally puts
		// the shipped list back for other tests.
		Field list = MultiblocksProvider.class.getDeclaredField("structures");
		list.setAccessible(true);
		list.set(null, List.of(named, id));
		try {
			// named comes first and carries the name mbtool:b, yet the structure whose id is
			// mbtool:b wins.
			assertSame(id, findStructure("mbtool:b"));
		} finally {
			MultiblocksProvider.load();
		}
	}
}
