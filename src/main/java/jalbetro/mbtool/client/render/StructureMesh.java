/*
 * Owns at most one GPU vertex buffer made from a FakeStructureLevel's blocks, where a null buffer
 * means empty. rebuild releases the old buffer, tessellates every block at its position into a CPU
 * builder and uploads the result. draw renders it into a target under the translucent render type,
 * and close frees it and may be called any number of times.
 */
package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

/** A structure's blocks tessellated once into a GPU vertex buffer that can be drawn many times. */
final class StructureMesh implements AutoCloseable {
    private VertexBuffer buffer;

    /** Replaces the mesh with the level's blocks, each at its own position. */
    void rebuild(FakeStructureLevel level) {
        // Closing first means a rebuild never keeps the old buffer, and an empty level leaves the
        // mesh empty so that draw does nothing.
        close();
        if (level.getBlocks().isEmpty()) return;
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
        RandomSource random = RandomSource.m_216327_();
        PoseStack pose = new PoseStack();
        BufferBuilder builder = new BufferBuilder(4096);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
        level.getBlocks().forEach((pos, state) -> {
            // Each block's translation is pushed and popped so offsets do not add up from one
            // block to the next.
            pose.m_85836_();
            pose.m_252880_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            blocks.m_234355_(state, pos, level, pose, builder, true, random);
            pose.m_85849_();
        });
        buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
    }

    boolean isEmpty() {
        return buffer == null;
    }

    /** Draws into the target with the translucent block state, the shader alpha scaled by alpha. */
    void draw(Matrix4f pose, Matrix4f projection, float alpha, boolean setViewport, RenderTarget target) {
        if (buffer == null) return;
        target.m_83947_(setViewport);
        // The clone keeps the previous colour for the restore, whatever happens to the returned
        // array. With alpha 0.5 and a prior alpha of 1, the mesh is drawn at 0.5.
        float[] color = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(color[0], color[1], color[2], color[3] * alpha);
        RenderType layer = RenderType.m_110466_();
        layer.m_110185_();
        // The finally block restores the render type state and the colour even if drawing throws.
        try {
            buffer.m_85921_();
            buffer.m_253207_(pose, projection, RenderSystem.getShader());
            VertexBuffer.m_85931_();
        } finally {
            layer.m_110188_();
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
        }
    }

    @Override
    public void close() {
        if (buffer != null) buffer.close();
        buffer = null;
    }
}
