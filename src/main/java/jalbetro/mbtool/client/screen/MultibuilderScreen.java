/*
 * Container screen for the tool's inventory in which only the background is custom. It draws one
 * bevelled panel over the whole GUI area, then one 18-pixel bevel behind each of the menu's slots,
 * each colour chosen by GuiTheme.color from two ARGB values.
 */
package jalbetro.mbtool.client.screen;

import jalbetro.mbtool.client.gui.BrowserScrollPanel;
import jalbetro.mbtool.client.gui.GuiTheme;
import jalbetro.mbtool.container.MultibuilderContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The tool's inventory: its 27 slots above the player's, on the selection screen's panel and slot colours. */
public class MultibuilderScreen extends AbstractContainerScreen<MultibuilderContainer> {
    public MultibuilderScreen(MultibuilderContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        BrowserScrollPanel.bevel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, GuiTheme.color(0xFFC6C6C6, 0xFF383838), false);
        for (Slot slot : f_97732_.f_38839_) {
            // Starting one pixel before the slot's offset, the 18-pixel square leaves a one-pixel
            // border around a 16-pixel item.
            BrowserScrollPanel.bevel(graphics, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 18, 18, GuiTheme.color(0xFF8B8B8B, 0xFF383838), true);
        }
    }
}
