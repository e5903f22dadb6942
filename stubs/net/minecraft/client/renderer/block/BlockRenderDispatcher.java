// Stand-in for Minecraft's block renderer: tessellates nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
	/**
	 * The body is empty here, whereas the game tessellates the state's block model into the
	 * consumer.
	 */
	public void m_234355_(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack pose, VertexConsumer consumer,
			boolean checkSides, RandomSource random) {}
}
