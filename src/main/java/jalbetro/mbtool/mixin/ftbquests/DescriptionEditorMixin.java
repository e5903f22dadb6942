/*
 * Adds a preview button to the toolbar of FTB Quests' multiline description editor after every
 * alignWidgets call. A left click saves the text cursor and opens the multiblock preview editor.
 * When the editor returns a marker, the cursor is moved back and the marker is inserted on its own
 * line.
 */
package jalbetro.mbtool.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewEditor;

import net.minecraft.client.gui.components.Whence;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MultilineTextEditorScreen.class, remap = false)
public abstract class DescriptionEditorMixin {
    @Shadow
    @Final
    private Panel toolbarPanel;

    @Shadow
    @Final
    private MultilineTextBox textBox;

    @Shadow
    private void insertAtEndOfLine(String text) {
        throw new AssertionError();
    }

    @Unique
    private SimpleButton mbtool$previewButton;

    @Inject(method = "alignWidgets", at = @At("TAIL"))
    private void mbtool$addPreviewButton(CallbackInfo ci) {
        // The button is created once per screen instance and reused on later layout passes.
        if (mbtool$previewButton == null) {
            mbtool$previewButton = new SimpleButton(
                    toolbarPanel,
                    Component.m_237115_("gui.mbtool.ftbquests"),
                    ItemIcon.getItemIcon(Mbtool.MBTOOL.get()),
                    (button, mouse) -> {
                        if (!mouse.isLeft()) {
                            return;
                        }
                        // The cursor position is saved before the editor opens and restored in the
                        // callback, so insertion uses the position at click time.
                        int cursor = textBox.cursorPos();
                        MultiblockPreviewEditor.open(MultiblockPreviewEditor.defaultPreview(), ((BaseScreen) (Object) this)::openGui, marker -> {
                            textBox.seekCursor(Whence.ABSOLUTE, cursor);
                            insertAtEndOfLine("\n" + marker + "\n");
                        });
                    }
            );
        }
        // The contains check keeps repeated alignWidgets calls from adding the button more than
        // once.
        if (!toolbarPanel.getWidgets().contains(mbtool$previewButton)) {
            toolbarPanel.add(mbtool$previewButton);
        }
        // The button is set to a fixed toolbar offset of x 225, y 1 and a 16x16 size on every
        // layout pass.
        mbtool$previewButton.setPosAndSize(225, 1, 16, 16);
    }
}
