/*
 * Shows the structures from MultiblocksProvider as a browser, with a folder list, a tile grid and
 * a search box that both lists follow. filter() rebuilds a StructureBrowserModel whenever the
 * provider's revision changes, then narrows it by the query and chosen folder; render checks that
 * revision on every frame, so a reload shows up while the screen is open. m_7856_ recreates every
 * widget but keeps the query, folder and tile scroll in fields. Clicking a tile only sends a
 * SelectStructurePacket; the selection is read back from the tool stack in playerSlot, and
 * m_86600_ uses it on each tick to enable the craft and cancel buttons.
 */
package jalbetro.mbtool.client.screen;

import jalbetro.mbtool.client.BlockReplacementState;
import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.client.gui.GuiTheme;
import jalbetro.mbtool.client.gui.StructureBrowserModel;
import jalbetro.mbtool.client.gui.ThemedButton;
import jalbetro.mbtool.client.render.MultiblockRenderer;
import jalbetro.mbtool.config.MbtoolClientConfig;
import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.network.CancelCraftingJobsPacket;
import jalbetro.mbtool.network.NetworkHandler;
import jalbetro.mbtool.network.RequestStructureCraftPacket;
import jalbetro.mbtool.network.SelectStructurePacket;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The structure selection of the tool in the menu's player slot: folders with their counts on the
 * left, the matching structures as tiles on the right, and the crafting and settings buttons below.
 */
public class MultibuilderSelectStructureScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private final T menu;
    private final Inventory inventory;
    /**
     * Inventory index of the tool this screen acts for; every packet carries it, and selected()
     * reads the tool's stack from it.
     */
    private final int playerSlot;
    private StructureBrowserModel<MultiblockStructure> model;
    /**
     * Folder panel row 0 is the "all" entry, so row i shows folders.get(i - 1) and the panel has
     * folders.size() + 1 rows.
     */
    private List<StructureBrowserModel.Folder> folders = List.of();
    /**
     * Tile panel indexes straight into this list, which filter() replaces as a whole.
     */
    private List<StructureBrowserModel.Entry<MultiblockStructure>> tiles = List.of();
    private BrowserScrollPanel folderPanel, tilePanel;
    private ThemedButton craft, cancel;
    // Kept across m_7856_ calls (resize, theme change, coming back from the replacements screen).
    private String query = "";
    /**
     * Null means all folders; filter() resets it to null when the query hides the chosen folder.
     */
    private String folder;
    /**
     * -1 never equals a loaded provider revision, which starts at 0, so the first filter() always
     * builds the model.
     */
    private int revision = -1;

    public MultibuilderSelectStructureScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.inventory = inventory;
        // Either container type supplies the slot; any other menu type fails the cast here.
        this.playerSlot = menu instanceof MultibuilderContainer container ? container.getPlayerSlot()
                : ((MultibuilderSelectStructureContainer) menu).getPlayerSlot();
    }

    @Override
    public T m_6262_() {
        return menu;
    }

    @Override
    protected void m_7856_() {
        // Read before the old tile panel is replaced, so the new panel can start at the same
        // offset.
        double scroll = tilePanel == null ? 0 : tilePanel.getScroll();
        EditBox search = new EditBox(f_96547_, 12, 28, f_96543_ - 24, 20, Component.m_237115_("gui.mbtool.search_structures"));
        search.m_94199_(128); search.m_257771_(Component.m_237115_("gui.mbtool.search_structures"));
        // Setting the saved query first restores the search text after a rebuild; the responder
        // then stores each edit and refilters both lists.
        search.m_94144_(query); search.m_94151_(value -> {query = value; filter();});
        m_142416_(search);
        // Leaves room for the title and search box above and the button row below, with a floor of
        // 24 pixels.
        int height = Math.max(24, f_96544_ - 90);
        folderPanel = m_142416_(new BrowserScrollPanel(12, 54, 100, height, 1, 14, 2, Component.m_237115_("gui.mbtool.folders")) {
            @Override protected Component entryNarration(int index) {
                return folderLabel(index);
            }

            @Override protected void renderEntry(GuiGraphics graphics, int index, int x, int y, int w, int h, boolean hovered) {
                // Row 0 stands for all folders and is highlighted while no folder is chosen.
                String id = index == 0 ? null : folders.get(index - 1).id();
                bevel(graphics, x, y, w, h, tileColor(hovered), id == null ? folder == null : id.equals(folder));
                graphics.m_280488_(f_96547_, f_96547_.m_92834_(folderLabel(index).getString(), w - 6), x + 3, y + 3, GuiTheme.labelColor());
            }

            @Override protected void activateEntry(int index) {
                // Choosing "all" clears the folder so filter() only applies the query.
                folder = index == 0 ? null : folders.get(index - 1).id();
                filter();
            }
        });
        // One column per 110 pixels, as in the quest picker.
        int columns = Math.max(1, (f_96543_ - 130) / 110);
        // Example: a screen 460 pixels wide gets (460 - 130) / 110 = 3 columns.
        tilePanel = m_142416_(new BrowserScrollPanel(118, 54, f_96543_ - 130, height, columns, 104, 4, f_96539_) {
            @Override protected Component entryNarration(int index) {
                return Component.m_237113_(tiles.get(index).name());
            }

            @Override protected void renderEntry(GuiGraphics graphics, int index, int x, int y, int w, int h, boolean hovered) {
                var entry = tiles.get(index);
                // Compared by identity with the tool's selection, which comes from the same
                // provider list the model was built from.
                bevel(graphics, x, y, w, h, tileColor(hovered), entry.value() == selected());
                MultiblockRenderer.render(entry.value(), graphics, x + 4, y + 4, w - 8, h - 20);
                graphics.m_280488_(f_96547_, f_96547_.m_92834_(entry.name(), w - 8), x + 4, y + h - 13, GuiTheme.labelColor());
            }

            @Override protected void activateEntry(int index) {
                // sourceIndex is the position in the provider's full list, folders included, which
                // is how the server looks a structure up.
                NetworkHandler.INSTANCE.sendToServer(new SelectStructurePacket(menu.f_38840_, playerSlot, tiles.get(index).sourceIndex()));
            }
        });
        // The rows in view plus one partly shown row above and below.
        MultiblockRenderer.setVisiblePreviewCount(columns * (height / 108 + 2));
        // Forces a rebuild so the new folder panel gets its item count.
        revision = -1;
        filter();
        // Restored only after filter() has given the new panel its item count.
        tilePanel.setScroll(scroll);
        // Four buttons share the width less 12 pixels at each side and three 4-pixel gaps; a
        // 460-pixel screen gives (460 - 36) / 4 = 106 each.
        int width = (f_96543_ - 36) / 4, y = f_96544_ - 30;
        craft = m_142416_(new ThemedButton(12, y, width, 20, Component.m_237115_("gui.mbtool.craft"), button -> {
            MultiblockStructure structure = selected();
            // The index is looked up again in the provider's list, and the current replacement
            // choices travel with the request.
            if (structure != null) NetworkHandler.INSTANCE.sendToServer(new RequestStructureCraftPacket(menu.f_38840_, playerSlot,
                    MultiblocksProvider.getStructures().indexOf(structure), BlockReplacementState.snapshot()));
        }));
        cancel = m_142416_(new ThemedButton(16 + width, y, width, 20, Component.m_237115_("gui.mbtool.cancel_crafting"), button -> {
            MultiblockStructure structure = selected();
            // Jobs are named by the structure's name, not its index.
            if (structure != null) NetworkHandler.INSTANCE.sendToServer(new CancelCraftingJobsPacket(structure.getName()));
        }));
        m_142416_(new ThemedButton(20 + width * 2, y, width, 20, Component.m_237115_("gui.mbtool.block_replacements"),
                button -> f_96541_.m_91152_(new BlockReplacementsScreen<>(this))));
        // Rebuilt after a toggle so the label names the other theme.
        m_142416_(new ThemedButton(24 + width * 3, y, width, 20, Component.m_237115_(MbtoolClientConfig.isDarkMode()
                ? "gui.mbtool.light_mode" : "gui.mbtool.dark_mode"), button -> {
            MbtoolClientConfig.toggleDarkMode();
            m_232761_();
        }));
        // Both crafting buttons start disabled until the tool has a selection.
        updateButtons();
    }

    private static int tileColor(boolean hovered) {
        // First value is used in the light theme, second in the dark one; hovered tiles are drawn
        // lighter in each.
        return GuiTheme.color(hovered ? 0xFFA8A8A8 : 0xFF8B8B8B, hovered ? 0xFF505050 : 0xFF383838);
    }

    private Component folderLabel(int index) {
        // The "all" count is the sum of the folder counts under the current query.
        return index == 0 ? Component.m_237110_("gui.mbtool.folder", Component.m_237115_("gui.mbtool.folder.all"),
                folders.stream().mapToInt(StructureBrowserModel.Folder::count).sum())
                : Component.m_237110_("gui.mbtool.folder", folders.get(index - 1).name(), folders.get(index - 1).count());
    }

    /** Rebuilds the entries when the structures were reloaded, then applies the search and folder. */
    private void filter() {
        if (revision != MultiblocksProvider.getRevision()) {
            List<MultiblockStructure> structures = MultiblocksProvider.getStructures();
            Map<String, String> folderNames = new HashMap<>();
            // Folder entries map a group id to its translated name; if two folders share a group,
            // the first one listed names it.
            structures.stream().filter(MultiblockStructure::isGroup)
                    .forEach(s -> folderNames.putIfAbsent(s.getGroup(), Component.m_237115_(s.getName()).getString()));
            List<StructureBrowserModel.Entry<MultiblockStructure>> entries = new ArrayList<>();
            for (int i = 0; i < structures.size(); i++) {
                MultiblockStructure s = structures.get(i);
                // Folder entries become no tiles, but i still counts them, so each entry's index
                // points into the provider's full list. A group with no folder entry shows its raw
                // id as the folder name.
                if (!s.isGroup()) entries.add(new StructureBrowserModel.Entry<>(s, i, Component.m_237115_(s.getName()).getString(),
                        s.getGroup(), folderNames.getOrDefault(s.getGroup(), s.getGroup())));
            }
            model = new StructureBrowserModel<>(entries);
            revision = MultiblocksProvider.getRevision();
            // Every folder stays listed whatever the query, so only a reload changes their number.
            if (folderPanel != null) folderPanel.setItemCount(model.folders("").size() + 1);
        }
        folders = model.folders(query);
        // Without this reset, a folder hidden by the query would stay selected and leave no tiles.
        if (folders.stream().noneMatch(f -> f.id().equals(folder))) folder = null;
        tiles = model.filter(query, folder);
        if (tilePanel != null) tilePanel.setItemCount(tiles.size());
    }

    /** The structure chosen on the tool in the menu's slot, as the server last synced it. */
    private MultiblockStructure selected() {
        ItemStack stack = inventory.m_8020_(playerSlot);
        // Null when the slot no longer holds the tool.
        return stack.m_41720_() instanceof MultibuilderItem item ? item.getSelectedStructure(stack) : null;
    }

    private void updateButtons() {
        // Runs on each rebuild and each tick, so the buttons follow selections the server syncs
        // after a tile click.
        craft.f_93623_ = cancel.f_93623_ = selected() != null;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Picks up a reload that happened while the screen was open, before anything reads the
        // lists.
        if (revision != MultiblocksProvider.getRevision()) filter();
        m_280273_(graphics);
        BrowserScrollPanel.bevel(graphics, 6, 6, f_96543_ - 12, f_96544_ - 12, GuiTheme.color(0xFFC6C6C6, 0xFF383838), false);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 13, GuiTheme.labelColor());
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Drawn centred over the tile panel when the query and folder leave no tiles.
        if (tiles.isEmpty()) graphics.m_280653_(f_96547_, Component.m_237115_("gui.mbtool.no_structures"),
                tilePanel.m_252754_() + tilePanel.f_93618_ / 2, 64, GuiTheme.labelColor());
    }

    /** Closes when the tool left its slot or the player is gone, as the server closes the menu then. */
    @Override
    public void m_86600_() {
        var player = f_96541_.f_91074_;
        // The screen closes when there is no player, when the player is dead or removed, or when
        // the menu's check fails because the tool left its slot.
        if (player == null || !player.m_6084_() || player.m_213877_() || !menu.m_6875_(player)) {
            m_7379_();
        } else {
            updateButtons();
        }
    }

    @Override
    public void m_7379_() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
