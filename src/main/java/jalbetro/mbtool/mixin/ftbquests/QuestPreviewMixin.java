/*
 * Lets quest descriptions in the view panel hold multiblock previews. Before the stock image
 * lookup runs, a line whose text parses as a MultiblockPreviewTag is returned as a
 * MultiblockPreviewComponent. Editing such a component opens the preview editor. On save, the raw
 * description line is replaced with the new marker, the quest is synced to the server and the
 * panel is refreshed.
 */
package jalbetro.mbtool.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.util.client.ImageComponent;
import dev.ftb.mods.ftbquests.client.gui.quests.ViewQuestPanel;
import dev.ftb.mods.ftbquests.net.EditObjectMessage;
import dev.ftb.mods.ftbquests.quest.Quest;

import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewTag;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewComponent;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewEditor;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ViewQuestPanel.class, remap = false)
public abstract class QuestPreviewMixin {
    @Shadow
    private Quest quest;

    @Inject(method = "findImageComponent", at = @At("HEAD"), cancellable = true)
    private void mbtool$findPreview(Component text, CallbackInfoReturnable<ImageComponent> cir) {
        // Lines that do not parse leave the callback unset, so the original findImageComponent
        // runs.
        MultiblockPreviewTag.parse(text.getString())
                .ifPresent(tag -> cir.setReturnValue(new MultiblockPreviewComponent(tag)));
    }

    @Inject(method = "editImage", at = @At("HEAD"), cancellable = true)
    private void mbtool$editPreview(int line, ImageComponent image, CallbackInfo ci) {
        if (!(image instanceof MultiblockPreviewComponent preview)) {
            return;
        }
        ViewQuestPanel panel = (ViewQuestPanel) (Object) this;
        MultiblockPreviewEditor.open(preview, panel::openGui, marker -> {
            quest.getRawDescription().set(line, marker);
            new EditObjectMessage(quest).sendToServer();
            panel.refreshWidgets();
        });
        // Cancelling stops the stock image editor from also opening for preview components.
        ci.cancel();
    }
}
