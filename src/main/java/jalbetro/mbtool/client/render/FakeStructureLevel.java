/*
 * In-memory block getter used when baking structure meshes. It holds only the states put into its
 * map and answers every other position with a default state. It has no block entities, fixed full
 * light and fixed face shading, and it borrows tints from the real client level when one is
 * loaded.
 */
package jalbetro.mbtool.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FakeStructureLevel implements BlockAndTintGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public void clear() {
        blocks.clear();
    }

    public void put(BlockPos pos, BlockState state) {
        blocks.put(pos.m_7949_(), state);
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in later
     * lookups.
     */
    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Any position that was never put falls back to the default state of Blocks.f_50016_.
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        // Fluids come from the stored block state, so there is no separate fluid storage.
        return m_8055_(pos).m_60819_();
    }

    @Override
    public float m_7717_(Direction direction, boolean shade) {

        // With shading off every face is full brightness; with it on each face gets a fixed
        // factor, such as 0.6 for east and west.
        if (!shade) return 1.0f;
        return switch (direction) {
            case NORTH, SOUTH -> 0.8f;
            case EAST, WEST -> 0.6f;
            case UP -> 1f;
            case DOWN -> 0.5f;
        };
    }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver colorResolver) {
        Minecraft mc = Minecraft.m_91087_();
        // Tint is sampled from the real level's biome at the same x and z; with no level loaded it
        // is plain white 0xFFFFFF.
        return mc.f_91073_ != null ? colorResolver.m_130045_(mc.f_91073_.m_204166_(pos).m_203334_(), pos.m_123341_(), pos.m_123343_()) : 0xFFFFFF;
    }

    @Override
    public LevelLightEngine m_5518_() {
        Minecraft mc = Minecraft.m_91087_();
        // This can return null when no client level exists.
        return mc.f_91073_ != null ? mc.f_91073_.m_5518_() : null;
    }

    @Override
    public int m_45517_(LightLayer type, BlockPos pos) {
        // Both light queries return 15 for every position, so baked structures are lit uniformly
        // whatever surrounds them.
        return 15;
    }

    @Override
    public int m_45524_(BlockPos pos, int ambientDarkening) {
        return 15;
    }

    @Override
    public int m_141937_() {
        return 0;
    }

    @Override
    public int m_141928_() {
        return 256;
    }
}
