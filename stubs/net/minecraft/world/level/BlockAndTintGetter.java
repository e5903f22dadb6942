// Stand-in for Minecraft's block, light and tint view that block rendering reads.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

public interface BlockAndTintGetter {
	BlockState m_8055_(BlockPos pos);
	BlockEntity m_7702_(BlockPos pos);
	FluidState m_6425_(BlockPos pos);
	float m_7717_(Direction direction, boolean shade);
	int m_6171_(BlockPos pos, ColorResolver resolver);
	LevelLightEngine m_5518_();
	/**
	 * Abstract here, while the game gives both light reads default bodies over the light engine.
	 */
	int m_45517_(LightLayer layer, BlockPos pos);
	int m_45524_(BlockPos pos, int ambientDarkening);
	int m_141937_();
	int m_141928_();
}
