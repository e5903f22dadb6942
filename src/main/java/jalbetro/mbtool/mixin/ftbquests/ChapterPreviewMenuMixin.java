/*
 * Adds a multiblock preview entry to the context menu that the quest panel's mousePressed hands to
 * QuestScreen.openContextMenu. Choosing the entry opens the preview canvas. The marker it returns
 * is parsed into a MultiblockPreviewTag and turned into a new ChapterImage at the clicked
 * position. That image is added to the selected chapter, the chapter is sent to the server, and
 * the widgets are refreshed.
 */
package jalbetro.mbtool.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.net.EditObjectMessage;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ChapterImage;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewIcon;
import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewTag;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewEditor;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = QuestPanel.class, remap = false)
public abstract class ChapterPreviewMenuMixin {
    @Shadow
    @Final
    private QuestScreen questScreen;

    @Shadow
    protected double questX;

    @Shadow
    protected double questY;

    @ModifyArg(
            method = "mousePressed",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ftb/mods/ftbquests/client/gui/quests/QuestScreen;openContextMenu(Ljava/util/List;)Ldev/ftb/mods/ftblibrary/ui/ContextMenu;"
            ),
            index = 0
    )
    private List<ContextMenuItem> mbtool$addPreview(List<ContextMenuItem> menu) {
        // Chapter and coordinates are captured when the menu is built. The image then lands at the
        // clicked spot even if questX and questY change before the editor returns.
        Chapter chapter = ((QuestScreenAccessor) questScreen).mbtool$getSelectedChapter();
        double x = questX;
        double y = questY;
        double gridSize = questScreen.getQuestButtonSize();
        menu.add(new ContextMenuItem(
                Component.m_237115_("gui.mbtool.ftbquests"),
                ItemIcon.getItemIcon(Mbtool.MBTOOL.get()),
                button -> MultiblockPreviewEditor.openCanvas(MultiblockPreviewEditor.defaultPreview(), questScreen::openGui, marker -> {
                    // orElseThrow relies on the canvas returning a parsable marker; an unparsable
                    // one throws here.
                    MultiblockPreviewTag tag = MultiblockPreviewTag.parse(marker).orElseThrow();
                    ChapterImage image = new ChapterImage(chapter);
                    // Size is applied by writing the image data, editing it and reading it back.
                    // Width and height are divided by the quest button size; for example, a tag
                    // width of 64 with a button size of 32 gives a width of 2.0.
                    CompoundTag data = image.writeData(new CompoundTag());
                    data.m_128347_("width", tag.width() / gridSize);
                    data.m_128347_("height", tag.height() / gridSize);
                    image.readData(data);
                    image.setImage(new MultiblockPreviewIcon(tag)).setPosition(x, y);
                    chapter.addImage(image);
                    new EditObjectMessage(chapter).sendToServer();
                    questScreen.refreshWidgets();
                })
        ));
        return menu;
    }
}
