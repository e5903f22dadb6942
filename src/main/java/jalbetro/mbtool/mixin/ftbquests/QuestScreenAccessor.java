/*
 * Exposes QuestScreen's selectedChapter field through a generated getter. ChapterPreviewMenuMixin
 * uses it to find the chapter that receives a new preview image.
 */
package jalbetro.mbtool.mixin.ftbquests;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = QuestScreen.class, remap = false)
public interface QuestScreenAccessor {
    @Accessor("selectedChapter")
    Chapter mbtool$getSelectedChapter();
}
