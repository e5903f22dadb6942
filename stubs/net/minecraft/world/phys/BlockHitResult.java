// Stand-in for Minecraft's crosshair target on a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final BlockPos pos;
	private final Direction direction;
	private final boolean miss;

	public BlockHitResult(BlockPos pos, Direction direction, boolean miss) {
		this.pos = pos;
		this.direction = direction;
		this.miss = miss;
	}

	public BlockPos m_82425_() { return pos; }
	public Direction m_82434_() { return direction; }
	@Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
