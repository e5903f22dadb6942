/*
 * Holds a quest image's preview settings as plain mutable fields, filled from a tag and turned
 * back into a validated tag for serialization. Its static lookup resolves a structure ID for the
 * icon, the editor and the picker.
 */
package jalbetro.mbtool.integration.ftbquests.client;

import dev.ftb.mods.ftblibrary.util.client.ImageComponent;

import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewIcon;
import jalbetro.mbtool.integration.ftbquests.MultiblockPreviewTag;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.Locale;

/**
 * Image component that draws a multiblock preview and serializes back to its shortcode.
 */
public final class MultiblockPreviewComponent extends ImageComponent {
    public String structureId;
    public double rotationSpeed;

    public MultiblockPreviewComponent(MultiblockPreviewTag tag) {
        structureId = tag.structure();
        width = tag.width();
        height = tag.height();
        align = ImageComponent.ImageAlign.fromString(tag.align());
        fit = tag.fit();
        rotationSpeed = tag.rotationSpeed();
        image = new MultiblockPreviewIcon(tag);
    }

    public static MultiblockStructure findStructure(String id) {
        // The first pass matches full IDs and wins over the second, which matches the name
        // directly or with mbtool.structure. in front; group entries never match, and no hit
        // returns null.
        for (var s : MultiblocksProvider.getStructures())
            if (!s.isGroup() && s.getId() != null && s.getId().toString().equals(id)) return s;
        for (var s : MultiblocksProvider.getStructures())
            if (!s.isGroup() && (id.equals(s.getName()) ||
                    ("mbtool.structure." + id).equals(s.getName())))
                return s;
        return null;
    }

    public MultiblockPreviewTag toTag() {
        // The tag constructor rechecks every field, so an out-of-range edit makes this and
        // toString throw.
        return new MultiblockPreviewTag(structureId, width, height,
                align.name().toLowerCase(Locale.ROOT), fit, rotationSpeed);
    }

    @Override
    public String toString() {
        return toTag().toString();
    }
}
