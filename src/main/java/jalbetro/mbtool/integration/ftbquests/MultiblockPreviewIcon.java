/*
 * Draws a quest icon showing a rotating multiblock model for the structure named in its tag, or a
 * missing-structure message when none matches. The lookup goes through
 * MultiblockPreviewComponent.findStructure and is cached with the provider revision it was made
 * under, so it reruns only after that revision changes. withColor yields a copy that shares the
 * tag and cache.
 */
package jalbetro.mbtool.integration.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;

import jalbetro.mbtool.client.render.RotatingMultiblockRenderer;
import jalbetro.mbtool.integration.ftbquests.client.MultiblockPreviewComponent;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

public final class MultiblockPreviewIcon extends Icon {
    private final MultiblockPreviewTag tag;
    private final Color4I color;
    /**
     * -1 marks that no lookup has been done yet, so the first draw searches unless the provider
     * also reports -1.
     */
    private int revision = -1;
    private MultiblockStructure structure;

    public MultiblockPreviewIcon(MultiblockPreviewTag tag) {
        this(tag, Color4I.WHITE);
    }

    private MultiblockPreviewIcon(MultiblockPreviewTag tag, Color4I color) {
        this.tag = tag;
        this.color = color;
    }

    public MultiblockPreviewTag tag() {
        return tag;
    }

    public double aspectRatio() {
        // The tag keeps both sides at least 1, so this never divides by zero; 180 by 90 gives 2.0.
        return (double) tag.width() / tag.height();
    }

    @Override
    public Icon withColor(Color4I color) {
        var copy = new MultiblockPreviewIcon(tag, color);
        // Carrying the cache over lets the tinted copy draw at the same revision without a fresh
        // lookup.
        copy.revision = revision;
        copy.structure = structure;
        return copy;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void draw(GuiGraphics graphics, int x, int y, int w, int h) {
        if (revision != MultiblocksProvider.getRevision()) {
            revision = MultiblocksProvider.getRevision();
            structure = MultiblockPreviewComponent.findStructure(tag.structure());
        }
        if (structure != null) {
            RotatingMultiblockRenderer.render(structure, graphics, x, y, w, h, tag.rotationSpeed(), color.rgba());
        } else {
            // Lay the message out in screen pixels so it stays readable regardless of the current pose scale.
            Matrix4f transform = graphics.m_280168_().m_85850_().m_252922_();
            // The length of the transform's first column is how far one x unit spans on screen:
            // under a 0.5 scale a 180-wide area is 90 pixels, and the later scale of 180 / 90 = 2
            // cancels it so text is laid out one unit per pixel.
            int textWidth = Math.max(1, (int) Math.ceil(w * Math.hypot(transform.m00(), transform.m01())));
            int textHeight = Math.max(1, (int) Math.ceil(h * Math.hypot(transform.m10(), transform.m11())));
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x, y, 0.0F);
            graphics.m_280168_().m_85841_((float) w / textWidth, (float) h / textHeight, 1.0F);
            // The message takes the requested structure ID as its argument, sits 4 units in, and
            // gets textWidth - 8, at least 1, as its width.
            graphics.m_280554_(Minecraft.m_91087_().f_91062_,
                    Component.m_237110_("gui.mbtool.ftbquests.missing", tag.structure()),
                    4, 4, Math.max(1, textWidth - 8), 0xFF8080);
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
