package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import jalbetro.mbtool.client.DismantleHandler;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.PlacedStructure;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Outlines where the held tool's structure would be placed. */
public class PreviewRenderer {
    static final int FREE = 0xFF40C0FF;
    static final int COLLIDING = 0xFFFF3030;

    /** Positions already taken by a non-air block are marked unless the tool ignores collisions. */
    public static void renderPreview(PoseStack poseStack, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        PlacedStructure placed = DismantleHandler.placeHeldStructure(true);
        if (placed == null || mc.f_91073_ == null) return;
        boolean ignore = MultibuilderItem.isIgnoreCollisions(mc.f_91074_.m_21205_());
        Level level = mc.f_91073_;
        Map<BlockPos, Integer> outlines = new LinkedHashMap<>();
        for (BlockPos pos : placed.blocks().keySet()) {
            outlines.put(pos, !ignore && !level.m_8055_(pos).m_60795_() ? COLLIDING : FREE);
        }
        drawOutlines(poseStack, outlines);
    }

    /** Draws one ARGB-coloured line box per block, in world space seen from the camera. */
    static void drawOutlines(PoseStack poseStack, Map<BlockPos, Integer> outlines) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        poseStack.m_252880_((float) -camera.f_82479_, (float) -camera.f_82480_, (float) -camera.f_82481_);
        // Slightly larger than the block so the lines are not hidden inside a block's faces.
        outlines.forEach((pos, argb) -> LevelRenderer.m_109646_(poseStack, lines, new AABB(pos).m_82400_(0.002),
                (argb >> 16 & 0xFF) / 255F, (argb >> 8 & 0xFF) / 255F, (argb & 0xFF) / 255F, (argb >>> 24) / 255F));
        poseStack.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }
}
