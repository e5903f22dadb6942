// Stand-in for Minecraft's block entity: a position and the level it is placed in.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
	private final BlockPos pos;
	private Level level;

	public BlockEntity(BlockPos pos) {
		this.pos = pos.m_7949_();
	}

	public BlockPos m_58899_() { return pos; }
	public Level m_58904_() { return level; }

	/** Host: placing the block entity in a level. */
	public void m_142339_(Level level) { this.level = level; }
}
