/*
 * Checks what the client outlines in the world for the held tool: preview outlines of the
 * structure placed against the face under the crosshair, turned by the tool and marked where a
 * block is already taken; with the dismantle key held, the world blocks matching the structure;
 * and the placement math of PlacedStructure. Outlines are read back from the line boxes one frame
 * draws.
 */
package jalbetro.mbtool.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import example.Host;

import jalbetro.mbtool.client.handler.ClientHandler;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.PlacedStructure;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldPreviewTest {
	/** The brick arch: bricks at x 0 and 2 on layers 0 and 1, and x 0..2 on layer 2 with planks in the middle. */
	private static final int ARCH = 4;

	@TempDir
	Path world;

	@AfterEach
	void reset() {
		// The hit result and the dismantle key are client-wide, so both are reset after each test.
		Minecraft.m_91087_().f_91077_ = null;
		ClientHandler.DISMANTLE.m_7249_(false);
	}

	private static BlockState block(String id) {
		return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_();
	}

	private static BlockPos pos(int x, int y, int z) {
		return new BlockPos(x, y, z);
	}

	/** Renders a frame; each outline's block and ARGB colour. */
	private static Map<BlockPos, Integer> frame(Host host) {
		host.client.renderFrame(0);
		Map<BlockPos, Integer> drawn = new HashMap<>();
		for (LevelRenderer.LineBox line : LevelRenderer.lineBoxes) {
			AABB box = line.box();
			// Packs the box's float colour into the ARGB ints the renderers' constants use.
			int argb = Math.round(line.alpha() * 255) << 24 | Math.round(line.red() * 255) << 16
					| Math.round(line.green() * 255) << 8 | Math.round(line.blue() * 255);
			// A position outlined twice fails here; the key is the box's lowest corner.
			assertNull(drawn.put(pos((int) Math.round(box.f_82288_), (int) Math.round(box.f_82289_), (int) Math.round(box.f_82290_)), argb));
		}
		return drawn;
	}

	private static Host holding(Path world, int structure) {
		Host host = new Host(world);
		// The recipe number on the main-hand tool picks the structure to preview.
		host.player.m_21205_().m_41784_().m_128405_("recipe", structure);
		return host;
	}

	/** The outlines stand on the face under the crosshair at the tool's rotation; a taken position is marked. */
	@Test
	void previewOutlinesTheTurnedStructureAgainstTheFace() {
		Host host = holding(world, ARCH);
		ItemStack tool = host.player.m_21205_();
		((MultibuilderItem) tool.m_41720_()).rotate(tool, 1);
		host.client.f_91073_.m_7731_(pos(10, 65, 12), block("minecraft:stone"), 3);
		// Turned once, the arch is 1 wide and 3 deep; against the top face of (10, 64, 10) its
		// origin is (10, 65, 10) and its blocks run along z, from z 10 to 12.
		host.client.f_91077_ = new BlockHitResult(pos(10, 64, 10), Direction.UP, false);
		Map<BlockPos, Integer> expected = new HashMap<>();
		for (BlockPos at : new BlockPos[] {pos(10, 65, 10), pos(10, 66, 10), pos(10, 66, 12), pos(10, 67, 10), pos(10, 67, 11), pos(10, 67, 12)}) {
			expected.put(at, PreviewRenderer.FREE);
		}
		// The stone set above sits on one of the arch's bottom blocks.
		expected.put(pos(10, 65, 12), PreviewRenderer.COLLIDING);
		assertEquals(expected, frame(host));
		MultibuilderItem.setIgnoreCollisions(tool, true);
		expected.put(pos(10, 65, 12), PreviewRenderer.FREE);
		assertEquals(expected, frame(host));
		host.client.f_91077_ = new BlockHitResult(pos(10, 64, 10), Direction.UP, true);
		// With the hit result's flag true, no outlines are drawn.
		assertEquals(Map.of(), frame(host));
		host.stop();
	}

	/** With the dismantle key held only the world blocks matching the structure are outlined, instead of the preview. */
	@Test
	void dismantleKeyOutlinesTheMatchingBlocksInstead() {
		Host host = holding(world, ARCH);
		BlockState bricks = block("minecraft:bricks");
		Map<BlockPos, BlockState> built = Map.of(pos(20, 64, 20), bricks, pos(22, 64, 20), bricks, pos(20, 65, 20), bricks,
				pos(22, 65, 20), block("minecraft:stone"), pos(21, 66, 20), block("minecraft:oak_planks"), pos(22, 66, 20), bricks);
		built.forEach((at, state) -> host.client.f_91073_.m_7731_(at, state, 3));
		// Dismantling lines the arch up with the aimed block as its lowest corner, unturned: the
		// stone where a brick belongs and the empty top corner at (20, 66, 20) are left out.
		host.client.f_91077_ = new BlockHitResult(pos(20, 64, 20), Direction.WEST, false);
		ClientHandler.DISMANTLE.m_7249_(true);
		Map<BlockPos, Integer> expected = new HashMap<>();
		for (BlockPos at : new BlockPos[] {pos(20, 64, 20), pos(22, 64, 20), pos(20, 65, 20), pos(21, 66, 20), pos(22, 66, 20)}) {
			expected.put(at, DismantleOverlayRenderer.MATCHING);
		}
		assertEquals(expected, frame(host));
		ClientHandler.DISMANTLE.m_7249_(false);
		Map<BlockPos, Integer> preview = frame(host);
		// Released, the preview of all seven arch blocks stands west of the face, from x 17 to 19,
		// where nothing is built.
		assertEquals(7, preview.size());
		assertEquals(Set.of(PreviewRenderer.FREE), Set.copyOf(preview.values()));
		host.stop();
	}

	@Test
	void placedBlocksTurnClockwiseInsideTheirBoxWhichReachesAwayFromTheAnchor() {
		BlockState stone = block("minecraft:stone"), glass = block("minecraft:glass");
		// Width 3, height 2, depth 2, its lowest corner at (5, 0, 7).
		MultiblockStructure structure = new MultiblockStructure(null, "l", "", false,
				Map.of(pos(5, 0, 7), stone, pos(7, 0, 7), stone, pos(5, 1, 8), glass));
		BlockPos origin = BlockPos.f_121853_;
		assertEquals(Map.of(pos(0, 0, 0), stone, pos(2, 0, 0), stone, pos(0, 1, 1), glass), new PlacedStructure(structure, origin, 0).blocks());
		// At rotation 1, (x, z) becomes (1 - z, x): the glass at x 0, z 1 lands at (0, 1, 0).
		assertEquals(Map.of(pos(1, 0, 0), stone, pos(1, 0, 2), stone, pos(0, 1, 0), glass), new PlacedStructure(structure, origin, 1).blocks());
		assertEquals(Map.of(pos(2, 0, 1), stone, pos(0, 0, 1), stone, pos(2, 1, 0), glass), new PlacedStructure(structure, origin, 2).blocks());
		assertEquals(Map.of(pos(0, 0, 2), stone, pos(0, 0, 0), stone, pos(1, 1, 2), glass), new PlacedStructure(structure, origin, 3).blocks());
		BlockPos anchor = pos(10, 64, 10);
		// Turned, the box is 2 wide and 3 deep; towards north it ends at the anchor.
		assertEquals(pos(10, 64, 8), PlacedStructure.against(structure, anchor, Direction.NORTH, 1).origin());
		// Towards west the 3-wide box ends at the anchor: 10 + 1 - 3 is 8.
		assertEquals(pos(8, 64, 10), PlacedStructure.against(structure, anchor, Direction.WEST, 2).origin());
		// Downwards the 2-high box ends at y 64, so it starts at 63.
		assertEquals(pos(10, 63, 10), PlacedStructure.against(structure, anchor, Direction.DOWN, 0).origin());
		// Towards a positive direction the origin is the anchor.
		assertEquals(anchor, PlacedStructure.against(structure, anchor, Direction.EAST, 3).origin());
	}
}
