/*
 * Renders a structure into an offscreen TextureTarget and later draws that texture as a tinted,
 * textured quad in a GUI. bake creates and fills the target, redraw refills the same target, and
 * draw emits the quad. bake and redraw both build a SavedState before touching GL and call its
 * restore in a finally block, so the framebuffer bindings, viewport, scissor, depth, blend, cull,
 * shader colour and shader texture they read come back even when the draw callback throws. Size
 * works out the pixel dimensions before baking. close frees the target while keeping whatever
 * framebuffers were bound at the time.
 */
package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/** Owns one GPU framebuffer containing a rendered structure projection. */
final class StructureThumbnail implements AutoCloseable {
    /**
     * Upper bound in pixels for the longer side of a baked target; Size applies it so a large GUI
     * scale cannot ask for an arbitrarily big framebuffer.
     */
    private static final int MAX_SIDE = 512;

    private final RenderTarget target;

    // Scales to GUI pixels, capping the longer side at MAX_SIDE.
    record Size(int width, int height) {
        /**
         * Takes the length of the transform's first two column vectors as the x and y scale
         * factors, so rotation does not change the size. Example: width 100, height 50 and a
         * uniform scale of 2 give 200 by 100 before the second overload runs.
         */
        static Size forGui(int width, int height, Matrix4f transform, double guiScale) {
            final int displayWidth = Math.max(1, (int) Math.ceil(width * Math.hypot(transform.m00(), transform.m01())));
            final int displayHeight = Math.max(1, (int) Math.ceil(height * Math.hypot(transform.m10(), transform.m11())));
            return forGui(displayWidth, displayHeight, guiScale);
        }

        static Size forGui(int width, int height, double guiScale) {
            // The smaller of guiScale and the cap ratio wins. Example: 200 by 100 at guiScale 3
            // gives min(3, 512/200 = 2.56) = 2.56, so the result is 512 by 256. The max(1, ...)
            // calls keep zero sizes from reaching the target constructor.
            final double scale = Math.min(guiScale, (double) MAX_SIDE / Math.max(width, height));
            return new Size(Math.max(1, (int) Math.ceil(width * scale)), Math.max(1, (int) Math.ceil(height * scale)));
        }
    }

    private StructureThumbnail(final RenderTarget target) {
        this.target = target;
    }

    /**
     * Must run on the render thread, which is asserted first. The caller's draw callback receives
     * the new target, and the returned thumbnail owns it until close.
     */
    static StructureThumbnail bake(final Size size, final Consumer<RenderTarget> draw) {
        RenderSystem.assertOnRenderThread();

        // Captured before any state change so that the finally block can put back exactly what the
        // caller had.
        final SavedState state = new SavedState();
        RenderTarget created = null;
        try {
            // Scissor would clip the offscreen draw to a GUI rectangle, and masks left off by
            // earlier rendering would leave the clear and the draw incomplete, so all three are
            // forced on.
            RenderSystem.disableScissor();
            RenderSystem.depthMask(true);
            RenderSystem.colorMask(true, true, true, true);

            // The true flag asks TextureTarget for a depth buffer, which the structure projection
            // relies on when it draws.
            created = new TextureTarget(size.width(), size.height(), true, Minecraft.f_91002_);
            created.m_83931_(0F, 0F, 0F, 0F);
            created.m_83954_(Minecraft.f_91002_);
            created.m_83947_(true);

            // The target is only wrapped after the callback returns normally. If the callback
            // fails, the catch below releases the half-built target so no GPU memory leaks, and
            // then rethrows the exception.
            draw.accept(created);
            return new StructureThumbnail(created);
        } catch (final RuntimeException | Error exception) {
            if (created != null) {
                created.m_83930_();
            }
            throw exception;
        } finally {
            state.restore();
        }
    }

    long allocationBytes() {
        // Multiplies the target's two fields by 8 bytes per pixel. The cast on the first operand
        // makes the whole product 64-bit, so 512 by 512 gives 2,097,152 without any risk of int
        // overflow.
        return (long) target.f_83915_ * target.f_83916_ * 8L;
    }

    /**
     * Reuses the existing target instead of allocating a new one, with the same state forcing and
     * restore as bake. It has no render-thread assertion and no cleanup on failure, because the
     * target stays owned by this object.
     */
    void redraw(final Consumer<RenderTarget> draw) {
        final SavedState state = new SavedState();
        try {
            RenderSystem.disableScissor();
            RenderSystem.depthMask(true);
            RenderSystem.colorMask(true, true, true, true);
            target.m_83954_(Minecraft.f_91002_);
            target.m_83947_(true);
            draw.accept(target);
        } finally {
            state.restore();
        }
    }

    void draw(final PoseStack pose, final int x, final int y, final int width, final int height) {
        draw(pose, x, y, width, height, 0xFFFFFFFF);
    }

    /**
     * argbColor tints the texture. The one-argument-shorter overload passes opaque white, which
     * leaves it unchanged.
     */
    void draw(final PoseStack pose, final int x, final int y, final int width, final int height, final int argbColor) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, target.m_83975_());
        RenderSystem.enableBlend();
        // Premultiplied alpha, the same factors for color and alpha.
        RenderSystem.blendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(false);
        // Saved so the caller's shader colour is put back afterwards. Depth mask and blend, by
        // contrast, are reset to fixed values in the finally block rather than to what they were
        // before.
        final float[] shaderColor = RenderSystem.getShaderColor();
        final float red = shaderColor[0];
        final float green = shaderColor[1];
        final float blue = shaderColor[2];
        final float alpha = shaderColor[3];
        // The tint is premultiplied to match the ONE, ONE_MINUS_SRC_ALPHA blend. For 0x80FF0000,
        // alpha is 128/255 ≈ 0.502, red becomes 0.502, and green and blue stay 0.
        final float thumbnailAlpha = (argbColor >>> 24 & 0xFF) / 255F;
        RenderSystem.setShaderColor((argbColor >>> 16 & 0xFF) / 255F * thumbnailAlpha,
                (argbColor >>> 8 & 0xFF) / 255F * thumbnailAlpha, (argbColor & 0xFF) / 255F * thumbnailAlpha,
                thumbnailAlpha);
        try {
            final Matrix4f matrix = pose.m_85850_().m_252922_();
            final BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // The bottom edge (y + height) gets v = 0 and the top edge gets v = 1. This flips the
            // image, because an OpenGL framebuffer texture has its origin at the bottom left while
            // GUI y grows downward.
            buffer.m_252986_(matrix, x, y + height, 100F).m_7421_(0F, 0F).m_5752_();
            buffer.m_252986_(matrix, x + width, y + height, 100F).m_7421_(1F, 0F).m_5752_();
            buffer.m_252986_(matrix, x + width, y, 100F).m_7421_(1F, 1F).m_5752_();
            buffer.m_252986_(matrix, x, y, 100F).m_7421_(0F, 1F).m_5752_();
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            RenderSystem.setShaderColor(red, green, blue, alpha);
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    @Override
    public void close() {
        // Freeing the target can change framebuffer bindings, so the current draw and read
        // bindings are read first and rebound afterwards, even if freeing throws.
        final int drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        final int readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        try {
            target.m_83930_();
        } finally {
            bindFramebuffers(drawFramebuffer, readFramebuffer);
        }
    }

    private static void bindFramebuffers(final int draw, final int read) {
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
    }

    /** Captures GL state touched by baking without doing a full PushAttrib. */
    private static final class SavedState {
        /**
         * The field initialisers query GL when the object is constructed, so a SavedState
         * snapshots the state at the moment it is created.
         */
        private final int drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        private final int readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        private final int[] viewport = new int[4];
        private final int[] scissor = new int[4];
        private final boolean scissorEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        private final boolean depthEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        private final boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        private final boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        private final int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        private final int dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        private final int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        private final int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        /**
         * Cloned because the array returned by getShaderColor is read again later, after the
         * shader colour has been changed.
         */
        private final float[] color = RenderSystem.getShaderColor().clone();
        private final int texture = RenderSystem.getShaderTexture(0);

        /**
         * Viewport and scissor are four-int queries that need an output array, so they are filled
         * here rather than in field initialisers.
         */
        private SavedState() {
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
            GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, scissor);
        }

        private void restore() {
            // Framebuffers are rebound first, so the viewport and scissor that follow apply to the
            // caller's own target.
            bindFramebuffers(drawFramebuffer, readFramebuffer);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            // When scissor was on, it is re-enabled with the saved box values as they came from
            // GL_SCISSOR_BOX.
            if (scissorEnabled) {
                RenderSystem.enableScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
            } else {
                RenderSystem.disableScissor();
            }
            if (depthEnabled) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (blendEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            if (cullEnabled) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            RenderSystem.depthMask(depthMask);
            RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            RenderSystem.setShaderTexture(0, texture);
        }
    }
}
