/*
 * Checks the preview caches behind structure thumbnails: the per-frame allowance of bakes for each
 * renderer, reloads clearing renderer state only on the render thread, the count and byte budgets
 * of the preview cache with what they dispose, thumbnail pixel sizes, and mesh keys comparing by
 * content.
 */
package jalbetro.mbtool.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Host;

import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class ThumbnailCacheTest {
	/** Runs each step off the render thread, where a bake is refused at its first step; counts the bakes tried. */
	private static int bakesTried(List<Runnable> steps) throws InterruptedException {
		AtomicInteger tried = new AtomicInteger();
		// The test thread is the render thread, so each step runs on a second thread where the
		// renderers refuse a bake with IllegalStateException; a step that returns normally tried
		// none.
		Thread thread = new Thread(() -> steps.forEach(step -> {
			try {
				step.run();
			} catch (IllegalStateException refused) {
				tried.incrementAndGet();
			}
		}));
		thread.start();
		thread.join();
		return tried.get();
	}

	private static void reload() {
		ModLoader.reloadListeners.forEach(listener -> listener.reload(null));
	}

	/** Each render tick allows two bakes a frame per renderer; a reload drops the caches on the render thread. */
	@Test
	void renderTickAllowsTwoBakesAndReloadDropsTheCachesOnTheRenderThread() throws InterruptedException {
		Host.loadMod();
		List<MultiblockStructure> all = MultiblocksProvider.getStructures();
		List<MultiblockStructure> structures = List.of(all.get(1), all.get(2), all.get(4));
		List<Runnable> thumbnails = new ArrayList<>(), spinning = new ArrayList<>();
		for (MultiblockStructure structure : structures) {
			thumbnails.add(() -> MultiblockRenderer.render(structure, new PoseStack(), 0, 0, 32, 32));
			spinning.add(() -> RotatingMultiblockRenderer.render(structure, new GuiGraphics(), 0, 0, 32, 32, 45, -1));
		}
		Minecraft client = Minecraft.m_91087_();
		client.renderFrame(0);
		// Only two of the three thumbnails try a bake, and refused bakes still use up the frame's
		// allowance.
		assertEquals(2, bakesTried(thumbnails));
		// The rotating renderer has an allowance of its own.
		assertEquals(2, bakesTried(spinning));
		assertEquals(0, bakesTried(thumbnails.subList(2, 3)));
		client.renderFrame(0);
		// A new frame restores the allowance, so the third structure tries again.
		assertEquals(1, bakesTried(thumbnails.subList(2, 3)));

		MultiblockRenderer.structure = structures.get(0);
		Thread loader = new Thread(ThumbnailCacheTest::reload);
		loader.start();
		loader.join();
		// A reload off the render thread leaves the field alone until the next frame runs on the
		// render thread.
		assertSame(structures.get(0), MultiblockRenderer.structure);
		client.renderFrame(0);
		assertNull(MultiblockRenderer.structure);
		MultiblockRenderer.structure = structures.get(0);
		reload();
		// On the render thread the reload clears it at once.
		assertNull(MultiblockRenderer.structure);
	}

	@Test
	void cacheKeepsItsCountAndByteBudgetsDisposingWhatLeaves() {
		List<String> disposed = new ArrayList<>();
		PreviewCache<String, String> cache = new PreviewCache<>(3, 100, disposed::add);
		cache.put("a", "A", 40);
		cache.put("b", "B", 40);
		// Reading a marks it used, leaving b the least recently used.
		cache.get("a");
		// 110 bytes would not fit: the least recently used entry goes.
		cache.put("c", "C", 30);
		assertEquals(List.of("B"), disposed);
		// Replacing a disposes its old value A; the cache now holds 10 + 30 bytes.
		cache.put("a", "A2", 10);
		cache.put("d", "D", 10);
		// A fourth entry would pass the count.
		cache.put("e", "E", 10);
		assertEquals(List.of("B", "A", "C"), disposed);
		// Shrinking the count to 1 keeps only the newest entry, e, disposing A2 and then D in
		// least recent order.
		cache.setCapacity(1);
		assertEquals(List.of("B", "A", "C", "A2", "D"), disposed);
		// One entry larger than the whole byte budget of 100 is refused.
		assertThrows(IllegalArgumentException.class, () -> cache.put("f", "F", 101));
		cache.clear();
		assertEquals("E", disposed.get(5));
		assertNull(cache.get("e"));
	}

	@Test
	void sizeScalesByTheTransformAndGuiScaleCappingTheLongerSide() {
		// 100 by 50 times scale 2 times GUI scale 3 is 600 by 300; the longer side is capped at
		// 512, keeping the ratio.
		assertEquals(new StructureThumbnail.Size(512, 256), StructureThumbnail.Size.forGui(100, 50, new Matrix4f().scale(2), 3));
		// A quarter turn does not swap the sides: 100 by 50 times 2 times 2 gives 400 by 200.
		assertEquals(new StructureThumbnail.Size(400, 200),
				StructureThumbnail.Size.forGui(100, 50, new Matrix4f().rotateZ((float) Math.PI / 2).scale(2), 2));
		// A zero side becomes 1.
		assertEquals(new StructureThumbnail.Size(1, 10), StructureThumbnail.Size.forGui(0, 10, new Matrix4f(), 1));
	}

	@Test
	void meshKeysCompareFrozenBlockMaps() {
		BlockState air = Blocks.f_50016_.m_49966_();
		BlockState stone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:stone")).m_49966_();
		Map<BlockPos, BlockState> blocks = new HashMap<>(Map.of(BlockPos.f_121853_, stone));
		MultiblockRenderer.MeshKey<BlockPos, BlockState> key = new MultiblockRenderer.MeshKey<>(blocks);
		blocks.put(new BlockPos(0, 1, 0), stone);
		MultiblockRenderer.MeshKey<BlockPos, BlockState> same = new MultiblockRenderer.MeshKey<>(Map.of(BlockPos.f_121853_, stone));
		// Adding a block to the map after building the key does not change it, so the key holds
		// its own frozen copy.
		assertEquals(same, key);
		assertEquals(same.hashCode(), key.hashCode());
		assertNotEquals(new MultiblockRenderer.MeshKey<>(blocks), key);
		assertNotEquals(new MultiblockRenderer.MeshKey<>(Map.of(BlockPos.f_121853_, air)), key);
	}
}
