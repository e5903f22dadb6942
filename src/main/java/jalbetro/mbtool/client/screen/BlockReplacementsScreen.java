/*
 * Screen for picking one preferred block per replacement group, or no preference. Groups and
 * current choices come from BlockReplacementState, and each group becomes one BrowserScrollPanel
 * row with a grid of slots: slot 0 means no preference and slots 1 to n are the group's blocks in
 * order. Mouse clicks are hit-tested by optionAt, which mirrors the layout in renderEntry. Both
 * clicks and keyboard activation go through select, which writes to MbtoolClientConfig and then
 * re-reads the choices snapshot. The tick method rebuilds the screen when the group list changes
 * or leaves it when the menu check fails, and m_7379_ hands control back to the parent screen.
 */
package jalbetro.mbtool.client.screen;

import jalbetro.mbtool.client.BlockReplacementState;
import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.client.gui.GuiTheme;
import jalbetro.mbtool.client.gui.ThemedButton;
import jalbetro.mbtool.config.MbtoolClientConfig;
import jalbetro.mbtool.util.BlockReplacementPreferences;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockReplacementsScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /**
     * Slot pitch in pixels; each slot is drawn 2 pixels smaller, which leaves a gap that optionAt
     * treats as a miss.
     */
    private static final int SLOT = 24;

    private final MultibuilderSelectStructureScreen<T> parent;
    private List<BlockReplacementPreferences.Group> groups = List.of();
    /**
     * A snapshot of the stored choices; it is replaced after every write so that the highlighted
     * slots follow the config.
     */
    private BlockReplacementPreferences choices = BlockReplacementPreferences.EMPTY;
    private BrowserScrollPanel panel;
    private int optionColumns;

    public BlockReplacementsScreen(final MultibuilderSelectStructureScreen<T> parent) {
        super(Component.m_237115_("gui.mbtool.block_replacements"));
        this.parent = parent;
    }

    @Override
    public T m_6262_() {
        return parent.m_6262_();
    }

    @Override
    protected void m_7856_() {
        // Keeps the scroll position when this method runs again on a rebuild.
        final double scroll = panel == null ? 0D : panel.getScroll();
        groups = BlockReplacementState.groups();
        choices = BlockReplacementState.snapshot();
        // Example: 288 gives (288 - 48) / 24 = 10 columns. Very small values still give one
        // column.
        optionColumns = Math.max(1, (this.f_96543_ - 48) / SLOT);
        // Adds 1 to each group's size for the no-preference slot. With no groups the result falls
        // back to 1.
        final int largest = groups.stream().mapToInt(group -> group.blocks().size() + 1).max().orElse(1);
        // 29 pixels of header plus 2 of padding, then one SLOT per grid row. Example: 13 options
        // in 10 columns need 2 rows, so 31 + 48 = 79.
        final int rowHeight = 31 + ((largest + optionColumns - 1) / optionColumns) * SLOT;
        panel = this.m_142416_(new BrowserScrollPanel(16, 53, this.f_96543_ - 32, Math.max(SLOT, this.f_96544_ - 90), 1,
                rowHeight, 6, this.f_96539_) {
            @Override
            protected Component entryNarration(final int index) {
                return groupLabel(index).m_6881_().m_130946_(". ")
                        .m_7220_(selectionLabel(groups.get(index)));
            }

            @Override
            protected void renderEntry(final GuiGraphics graphics, final int index, final int left, final int top,
                                       final int entryWidth, final int entryHeight, final boolean hovered) {
                final BlockReplacementPreferences.Group group = groups.get(index);
                bevel(graphics, left, top, entryWidth, entryHeight, GuiTheme.color(0xFF999999, 0xFF303030), false);
                graphics.m_280488_(BlockReplacementsScreen.this.f_96547_, BlockReplacementsScreen.this.f_96547_
                        .m_92834_(groupLabel(index).getString(), entryWidth - 10), left + 5, top + 4, 0xFFFFFF);
                graphics.m_280488_(BlockReplacementsScreen.this.f_96547_, BlockReplacementsScreen.this.f_96547_
                        .m_92834_(selectionLabel(group).getString(), entryWidth - 10), left + 5, top + 16, 0xFFFFFF);

                for (int option = 0; option <= group.blocks().size(); option++) {
                    // Option 0 has no block and draws the Items.f_42127_ icon instead.
                    final Block block = option == 0 ? null : group.blocks().get(option - 1);
                    final int x = left + 5 + (option % optionColumns) * SLOT;
                    final int y = top + 29 + (option / optionColumns) * SLOT;
                    // The no-preference slot is selected when the group has no stored key at all;
                    // a block slot is selected when its registry id equals the stored id.
                    final boolean selected = block == null ? !choices.selections().containsKey(group.id())
                            : ForgeRegistries.BLOCKS.getKey(block).equals(choices.selections().get(group.id()));
                    bevel(graphics, x, y, SLOT - 2, SLOT - 2,
                            selected ? 0xFF3B969A : GuiTheme.color(0xFF777777, 0xFF484848), selected);
                    final ItemStack stack = new ItemStack(block == null ? Items.f_42127_ : block.m_5456_());
                    graphics.m_280480_(stack, x + 3, y + 3);
                    if (selected) {
                        graphics.m_280509_(x + 2, y + SLOT - 5, x + SLOT - 4, y + SLOT - 3, 0xFFFFFF80);
                    }
                }
            }

            @Override
            protected boolean clickEntry(final int index, final int left, final int top,
                                         final int entryWidth, final int entryHeight, final double mouseX,
                                         final double mouseY) {
                // A click outside any slot still returns true, so it is consumed without changing
                // anything.
                final int option = optionAt(index, mouseX, mouseY);
                if (option >= 0) {
                    select(index, option);
                }
                return true;
            }

            @Override
            protected void activateEntry(final int index) {
                // Cycles to the next option, wrapping back to the unset slot.
                final BlockReplacementPreferences.Group group = groups.get(index);
                // Stays -1 when nothing is stored, and the formula below then moves to option 1.
                // Example with 3 blocks: unset goes to (-1 + 2) % 4 = 1, the block at i = 0 goes
                // to 2, and the block at i = 2 goes to 4 % 4 = 0, which clears the choice.
                int selected = -1;
                for (int i = 0; i < group.blocks().size(); i++) {
                    if (ForgeRegistries.BLOCKS.getKey(group.blocks().get(i))
                            .equals(choices.selections().get(group.id()))) {
                        selected = i;
                    }
                }
                select(index, (selected + 2) % (group.blocks().size() + 1));
            }
        });
        this.panel.setItemCount(this.groups.size());
        this.panel.setScroll(scroll);
        this.m_142416_(new ThemedButton(16, this.f_96544_ - 29, 126, 20,
                Component.m_237115_("gui.mbtool.replacements.reset"), button -> {
            // Clears the choices for every listed group, then re-snapshots so the highlights
            // update at once.
            MbtoolClientConfig.clearReplacements(groups);
            choices = BlockReplacementState.snapshot();
        }));
        this.m_142416_(new ThemedButton(this.f_96543_ - 86, this.f_96544_ - 29, 70, 20,
                Component.m_237115_("gui.done"), button -> this.m_7379_()));
    }

    private Component groupLabel(final int index) {
        // The label takes its name from the group's first block, so every group is expected to
        // hold at least one block.
        return Component.m_237110_("gui.mbtool.replacements.set", index + 1, groups.get(index).blocks().get(0)
                .m_49954_());
    }

    private Component selectionLabel(final BlockReplacementPreferences.Group group) {
        final ResourceLocation selected = choices.selections().get(group.id());
        // A stored id is turned back into a block through the registry to show its name.
        return selected == null ? Component.m_237115_("gui.mbtool.replacements.none") : Component
                .m_237110_("gui.mbtool.replacements.preferred", ForgeRegistries.BLOCKS.getValue(selected).m_49954_());
    }

    private int optionAt(final int index, final double mouseX, final double mouseY) {
        // Slot zero is the "unset" option; block options follow in group order.
        final int localX = (int) mouseX - panel.entryX(index) - 5;
        final int localY = (int) mouseY - panel.entryY(index) - 29;
        if (localX < 0 || localY < 0 || localX / SLOT >= optionColumns || localX % SLOT >= SLOT - 2
                || localY % SLOT >= SLOT - 2) {
            return -1;
        }
        final int option = (localY / SLOT) * optionColumns + localX / SLOT;
        return option <= groups.get(index).blocks().size() ? option : -1;
    }

    private void select(final int index, final int option) {
        final BlockReplacementPreferences.Group group = groups.get(index);
        // A null id means the group's preference is removed.
        ResourceLocation id = option == 0 ? null : ForgeRegistries.BLOCKS.getKey(group.blocks().get(option - 1));
        // Picking the current choice again clears it.
        if (id != null && id.equals(choices.selections().get(group.id()))) {
            id = null;
        }
        // Blocks whose item is Items.f_41852_ cannot be stored. The return comes after the toggle
        // check, so clicking such a block also leaves an existing choice in place.
        if (option > 0 && group.blocks().get(option - 1).m_5456_() == Items.f_41852_) return;
        MbtoolClientConfig.selectReplacement(group.id(), id);
        // Re-read from state rather than edited locally, so the screen shows exactly what the
        // config now holds.
        choices = BlockReplacementState.snapshot();
    }

    @Override
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.m_280273_(graphics);
        BrowserScrollPanel.bevel(graphics, 8, 8, this.f_96543_ - 16, this.f_96544_ - 16,
                GuiTheme.color(0xFFC6C6C6, 0xFF383838), false);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, GuiTheme.labelColor());
        graphics.m_280137_(this.f_96547_, this.f_96547_
                .m_92834_(Component.m_237115_("gui.mbtool.replacements.help").getString(), this.f_96543_ - 32),
                this.f_96543_ / 2, 33, GuiTheme.labelColor());
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (groups.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.mbtool.replacements.empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, GuiTheme.labelColor());
        }
        // Slot 0 shows the no-preference text as its tooltip, and a block slot shows the block's
        // name and its registry id. Gaps between slots return -1 and show nothing.
        final int hovered = panel.hoveredIndex(mouseX, mouseY);
        if (hovered >= 0) {
            final int option = optionAt(hovered, mouseX, mouseY);
            if (option == 0) {
                graphics.m_280557_(this.f_96547_, Component.m_237115_("gui.mbtool.replacements.none"), mouseX, mouseY);
            } else if (option > 0) {
                final Block block = groups.get(hovered).blocks().get(option - 1);
                graphics.m_280666_(this.f_96547_, List.of(block.m_49954_(),
                        Component.m_237113_(ForgeRegistries.BLOCKS.getKey(block).toString())), mouseX, mouseY);
            }
        }
    }

    @Override
    public void m_86600_() {
        // Nothing is checked until both of these are available.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        if (this.f_96541_.f_91074_.f_36096_ != this.m_6262_()) {
            this.f_96541_.m_91152_(null);
        } else if (this.f_96541_.f_91074_.m_6084_() && !this.f_96541_.f_91074_.m_213877_()
                && this.m_6262_().m_6875_(this.f_96541_.f_91074_)) {
            // Compared by reference, so any new list instance from BlockReplacementState causes a
            // rebuild through m_232761_, even when its contents are equal.
            if (groups != BlockReplacementState.groups()) {
                m_232761_();
            }
        } else {
            // When the checks on the menu fail, this screen defers to the parent's m_7379_.
            parent.m_7379_();
        }
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            // Passes the parent rather than null, so leaving this screen returns to the structure
            // selection screen.
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
