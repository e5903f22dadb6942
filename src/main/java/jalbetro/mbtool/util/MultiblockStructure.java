/*
 * Holds either a structure's block layout or a folder entry, with no blocks, in the flat list that
 * MultiblocksProvider builds. The constructor takes its own copy of the block map and works out
 * the axis-aligned bounds of the positions once, so the getters only return stored values and the
 * object never changes afterwards.
 */
package jalbetro.mbtool.util;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A structure, or a folder entry that only names a group, as listed by MultiblocksProvider. */
public final class MultiblockStructure {
	private final ResourceLocation id;
	private final String name;
	private final String group;
	private final boolean isGroup;
	private final Map<BlockPos, BlockState> blocks;
	private final int minX, minY, minZ, width, height, depth;

	public MultiblockStructure(ResourceLocation id, String name, String group, boolean isGroup,
			Map<BlockPos, BlockState> blocks) {
		this.id = id;
		this.name = name;
		this.group = group;
		this.isGroup = isGroup;
		// Map.copyOf rejects null keys or values.
		this.blocks = Map.copyOf(blocks);
		// Example: blocks at (0, 0, 0) and (2, 1, 0) give min (0, 0, 0), width 3, height 2, depth
		// 1.
		int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
		int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
		for (BlockPos pos : this.blocks.keySet()) {
			int[] coords = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], coords[i]);
				max[i] = Math.max(max[i], coords[i]);
			}
		}
		// An empty structure has its bounds at the origin with no extent.
		boolean empty = this.blocks.isEmpty();
		minX = empty ? 0 : min[0];
		minY = empty ? 0 : min[1];
		minZ = empty ? 0 : min[2];
		width = empty ? 0 : max[0] - min[0] + 1;
		height = empty ? 0 : max[1] - min[1] + 1;
		depth = empty ? 0 : max[2] - min[2] + 1;
	}

	public ResourceLocation getId() { return id; }
	public String getName() { return name; }
	public String getGroup() { return group; }
	public boolean isGroup() { return isGroup; }
	public Map<BlockPos, BlockState> getBlocks() { return blocks; }
	public int getMinX() { return minX; }
	public int getMinY() { return minY; }
	public int getMinZ() { return minZ; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getDepth() { return depth; }
}
