/*
 * Extends the config group that FTB Quests builds for a chapter image. When the image is a
 * MultiblockPreviewIcon, every entry with id "image" is dropped. Model settings are added for a
 * preview component built from the icon's tag, and their callback writes the edited preview back
 * to the image as a new icon.
 */
package jalbetro.mbtool.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.ChapterImage;

import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewIcon;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewComponent;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewEditor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChapterImage.class, remap = false)
public abstract class ChapterPreviewConfigMixin {
    @Inject(method = "fillConfigGroup", at = @At("TAIL"))
    private void mbtool$previewSettings(ConfigGroup group, CallbackInfo ci) {
        ChapterImage image = (ChapterImage) (Object) this;
        // Other image kinds keep the stock config untouched.
        if (!(image.getImage() instanceof MultiblockPreviewIcon icon)) {
            return;
        }

        group.getValues().removeIf(value -> value.id.equals("image"));

        MultiblockPreviewComponent preview = new MultiblockPreviewComponent(icon.tag());
        MultiblockPreviewEditor.addModelSettings(group, preview, () ->
                image.setImage(new MultiblockPreviewIcon(preview.toTag())));
    }
}
