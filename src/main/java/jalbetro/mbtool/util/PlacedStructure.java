package jalbetro.mbtool.util;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** A structure placed in the world: its rotated bounding box has its lowest corner at origin. */
public record PlacedStructure(MultiblockStructure structure, BlockPos origin, int rotation) {
	/**
	 * Placed with anchor as its first block, reaching away from it along the direction's axis and
	 * towards positive x, y or z on the other axes.
	 */
	public static PlacedStructure against(MultiblockStructure structure, BlockPos anchor, Direction direction, int rotation) {
		boolean turned = (rotation & 1) == 1;
		int width = turned ? structure.getDepth() : structure.getWidth();
		int depth = turned ? structure.getWidth() : structure.getDepth();
		return new PlacedStructure(structure, anchor.m_7918_(direction.m_122429_() < 0 ? 1 - width : 0,
				direction.m_122430_() < 0 ? 1 - structure.getHeight() : 0, direction.m_122431_() < 0 ? 1 - depth : 0), rotation);
	}

	/** Each block's world position and state, the structure turned clockwise (seen from above) a quarter per step. */
	public Map<BlockPos, BlockState> blocks() {
		int last = structure.getWidth() - 1, lastZ = structure.getDepth() - 1;
		Map<BlockPos, BlockState> placed = new LinkedHashMap<>();
		structure.getBlocks().forEach((pos, state) -> {
			int x = pos.m_123341_() - structure.getMinX(), z = pos.m_123343_() - structure.getMinZ();
			int[] turned = switch (Math.floorMod(rotation, 4)) {
				case 1 -> new int[] {lastZ - z, x};
				case 2 -> new int[] {last - x, lastZ - z};
				case 3 -> new int[] {z, last - x};
				default -> new int[] {x, z};
			};
			placed.put(origin.m_7918_(turned[0], pos.m_123342_() - structure.getMinY(), turned[1]), state);
		});
		return placed;
	}
}
