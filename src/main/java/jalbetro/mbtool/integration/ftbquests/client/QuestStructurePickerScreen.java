/*
 * Shows a searchable grid of structures and reports the chosen ID, or null on cancel, to a
 * callback. filter rebuilds the list from MultiblocksProvider when the search text changes, on
 * init, and during render once the provider's revision has moved on. It then resizes the grid to
 * match, since the grid's entries index into that same list.
 */
package jalbetro.mbtool.integration.ftbquests.client;

import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.client.render.MultiblockRenderer;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class QuestStructurePickerScreen extends Screen {
    private final String selected;
    private final Consumer<String> callback;
    private List<MultiblockStructure> filtered = List.of();
    private BrowserScrollPanel grid;
    /**
     * Kept across re-inits such as a resize and put back into the new search box, so the filter
     * survives.
     */
    private String query = "";
    private int revision = -1;

    public QuestStructurePickerScreen(String selected, Consumer<String> callback) {
        super(Component.m_237115_("gui.mbtool.select_structure"));
        this.selected = selected;
        this.callback = callback;
    }

    @Override
    protected void m_7856_() {
        var search = new EditBox(this.f_96547_, 12, 28, this.f_96543_ - 24, 20,
                Component.m_237115_("gui.mbtool.search_structures"));
        search.m_94199_(128); search.m_257771_(Component.m_237115_("gui.mbtool.search_structures"));
        search.m_94144_(query); search.m_94151_(value -> {query = value; filter();});
        m_142416_(search);
        // Gives about 110 units per column and at least one: a width of 400 gives 376 / 110 = 3
        // columns.
        int columns = Math.max(1, (this.f_96543_ - 24) / 110);
        grid = m_142416_(new BrowserScrollPanel(12, 54, this.f_96543_ - 24,
                Math.max(24, this.f_96544_ - 90), columns, 104, 4, f_96539_) {
            @Override protected Component entryNarration(int index) {
                return label(filtered.get(index));
            }

            @Override protected void renderEntry(GuiGraphics graphics, int index, int x, int y,
                    int w, int h, boolean hovered) {
                var s = filtered.get(index);
                // The entry whose ID equals the value passed in is drawn as selected.
                bevel(graphics, x, y, w, h, hovered ? 0xFF606878 : 0xFF383E4A, selected.equals(s.getId().toString()));
                // Leaves 28 units at the bottom for the label line at h - 22 and the group line at
                // h - 11, each shortened to fit w - 8.
                MultiblockRenderer.render(s, graphics, x + 4, y + 4, w - 8, h - 28);
                graphics.m_280488_(f_96547_, f_96547_.m_92834_(label(s).getString(), w - 8),
                        x + 4, y + h - 22, 0xFFFFFF);
                graphics.m_280488_(f_96547_, f_96547_.m_92834_(String.valueOf(s.getGroup()), w - 8),
                        x + 4, y + h - 11, 0xBBBBBB);
            }

            @Override protected void activateEntry(int index) {
                callback.accept(filtered.get(index).getId().toString());
            }
        });
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 28, 100, 20).m_253136_());
        // Runs after grid is assigned, so the item count reaches the new panel.
        filter();
    }

    private static Component label(MultiblockStructure structure) {
        return Component.m_237115_(structure.getName());
    }

    private void filter() {
        String needle = query.strip().toLowerCase(Locale.ROOT);
        filtered = MultiblocksProvider.getStructures().stream()
                .filter(s -> !s.isGroup() && s.getId() != null)
                .filter(s -> (label(s).getString() + " " + s.getId() + " " + s.getGroup())
                        .toLowerCase(Locale.ROOT).contains(needle)).toList();
        revision = MultiblocksProvider.getRevision();
        if (grid != null) grid.setItemCount(filtered.size());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (revision != MultiblocksProvider.getRevision()) filter();
        // Called before the grid draws any entry this frame.
        MultiblockRenderer.beginFrame();
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        if (filtered.isEmpty()) graphics.m_280653_(this.f_96547_,
                Component.m_237115_("gui.mbtool.ftbquests.empty"), this.f_96543_ / 2, 64, 0xFFFFFF);
    }

    /**
     * Reports null rather than closing itself, so the caller's callback decides which screen comes
     * next; the Cancel button comes through here too.
     */
    @Override public void m_7379_() { callback.accept(null); }
}
