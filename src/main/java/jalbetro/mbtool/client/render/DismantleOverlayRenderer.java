package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import jalbetro.mbtool.util.PlacedStructure;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Outlines the blocks in the world that belong to the structure being dismantled. */
public class DismantleOverlayRenderer {
    static final int MATCHING = 0xFFFFA020;

    /** Only positions whose world block is the structure's block there are outlined. */
    public static void renderDismantleOverlay(PoseStack poseStack, PlacedStructure placed, float partialTick) {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Map<BlockPos, Integer> outlines = new LinkedHashMap<>();
        placed.blocks().forEach((pos, state) -> {
            if (!state.m_60795_() && level.m_8055_(pos).m_60734_() == state.m_60734_()) outlines.put(pos, MATCHING);
        });
        PreviewRenderer.drawOutlines(poseStack, outlines);
    }
}
