/*
 * Builds the config screens that edit a MultiblockPreviewComponent and hands the result back as a
 * shortcode string. open and openCanvas share one builder that differs only in whether alignment
 * and fit are offered. The structure entry opens QuestStructurePickerScreen and reports its answer
 * through the config callback. addModelSettings is public so other screens can reuse the structure
 * and speed entries with their own change hook.
 */
package jalbetro.mbtool.integration.ftbquests.client;

import dev.ftb.mods.ftblibrary.config.ConfigCallback;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.StringConfig;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.client.ImageComponent;

import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewTag;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class MultiblockPreviewEditor {
    private MultiblockPreviewEditor() {}

    /**
     * Shows the preview settings screen, including the description layout options.
     */
    public static void open(MultiblockPreviewComponent component, Runnable returnToEditor,
            Consumer<String> accepted) {
        open(component, returnToEditor, accepted, true);
    }

    /**
     * Shows the preview settings screen without the alignment and fit options.
     */
    public static void openCanvas(MultiblockPreviewComponent component, Runnable returnToEditor,
            Consumer<String> accepted) {
        open(component, returnToEditor, accepted, false);
    }

    private static void open(MultiblockPreviewComponent component, Runnable returnToEditor,
            Consumer<String> accepted, boolean descriptionLayout) {
        var group = new ConfigGroup("gui.mbtool.ftbquests", save -> {
            // The caller's screen is restored first; only on save is the component's shortcode
            // passed on, so a cancel passes nothing.
            returnToEditor.run();
            if (save) accepted.accept(component.toString());
        });
        // With the no-op hook, edits here only update the component's fields.
        addModelSettings(group, component, () -> {});
        // The bounds 1 to 1000 and the default size mirror the tag's rules, so saved sizes pass
        // validation.
        group.addInt("width", component.width, v -> component.width = v, MultiblockPreviewTag.DEFAULT_SIZE, 1, 1000);
        group.addInt("height", component.height, v -> component.height = v, MultiblockPreviewTag.DEFAULT_SIZE, 1, 1000);
        // Alignment and fit only apply to the description layout.
        if (descriptionLayout) {
            group.addEnum("align", component.align, v -> component.align = v,
                    ImageComponent.ImageAlign.NAME_MAP, ImageComponent.ImageAlign.CENTER);
            group.addBool("fit", component.fit, v -> component.fit = v, false);
        }
        new EditConfigScreen(group).openGui();
    }

    /** Adds the structure and rotation speed settings; {@code changed} runs after each edit. */
    public static void addModelSettings(ConfigGroup group, MultiblockPreviewComponent component,
            Runnable changed) {
        var structure = group.add("structure", new StructureConfig(), component.structureId,
                v -> { component.structureId = v; changed.run(); }, component.structureId);
        structure.setNameKey("gui.mbtool.ftbquests.structure");
        // The default of 18.0 and the range of plus or minus 360 match the tag's limits, so a
        // saved speed passes validation.
        group.addDouble("rotation_speed", component.rotationSpeed,
                v -> { component.rotationSpeed = v; changed.run(); },
                MultiblockPreviewTag.DEFAULT_ROTATION_SPEED, -MultiblockPreviewTag.MAX_ROTATION_SPEED,
                MultiblockPreviewTag.MAX_ROTATION_SPEED)
                .setNameKey("gui.mbtool.ftbquests.rotation_speed");
    }

    /** Preview of the first available structure, or a placeholder ID when there is none. */
    public static MultiblockPreviewComponent defaultPreview() {
        // Groups and entries without an ID are skipped. The fallback mbtool:missing fits the ID
        // pattern, so the tag constructor accepts it even when no structures are loaded.
        String id = MultiblocksProvider.getStructures().stream()
                .filter(s -> !s.isGroup() && s.getId() != null).findFirst()
                .map(s -> s.getId().toString()).orElse("mbtool:missing");
        return new MultiblockPreviewComponent(new MultiblockPreviewTag(id, MultiblockPreviewTag.DEFAULT_SIZE,
                MultiblockPreviewTag.DEFAULT_SIZE, "center", false));
    }

    /**
     * String entry that shows structure names and picks its value through the picker screen
     * instead of typing.
     */
    private static final class StructureConfig extends StringConfig {
        @Override
        public Component getStringForGUI(String value) {
            // Shows the matched structure's translated name, or the raw ID when nothing matches.
            var s = MultiblockPreviewComponent.findStructure(value);
            return s == null ? Component.m_237113_(value) :
                    Component.m_237115_(s.getName());
        }

        public void onClicked(Widget clicked, MouseButton button, ConfigCallback callback) {
            BaseScreen parent = clicked.getGui();
            // The picker replaces the current screen. Its reply sets the value only when a
            // structure was chosen, reports save or cancel to the callback, and reopens the screen
            // that held the clicked widget.
            Minecraft.m_91087_().m_91152_(new QuestStructurePickerScreen(getValue(),
                    selected -> {
                        if (selected != null) setValue(selected);
                        callback.save(selected != null);
                        parent.openGui();
                    }));
        }
    }
}
