/*
 * Draws a structure spinning about its vertical axis inside a GUI rectangle. Each key of block
 * set, GUI size and pixel size maps to a cached pair of baked mesh and thumbnail image. A cache
 * hit redraws the image from the kept mesh at the current angle, while a miss bakes both. New
 * bakes are limited by a budget that each render tick resets, so a screen full of fresh previews
 * fills in over several frames.
 */
package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import jalbetro.mbtool.util.MultiblockStructure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Spinning previews: each geometry and size keeps its mesh and image, and the image is drawn again
 * at the current angle every frame instead of being baked anew.
 */
@Mod.EventBusSubscriber(modid = "mbtool", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class RotatingMultiblockRenderer {
    /**
     * With a budget of two, a screen showing five uncached previews bakes two in the first frame,
     * two in the next and the last in the third; until then the others return without drawing.
     */
    private static final int BAKES_PER_FRAME = 2;
    private static int remainingBakes = BAKES_PER_FRAME;

    /** The mesh stays alive with its image, since every frame redraws it. */
    private record Baked(StructureMesh mesh, StructureThumbnail image) {
        void close() {
            try {
                image.close();
            } finally {
                mesh.close();
            }
        }
    }

    /**
     * The second argument, 32L << 20, is 33,554,432 bytes, the same unit as the allocationBytes
     * passed with each put; Baked::close is how the cache releases an entry.
     */
    private static final PreviewCache<MultiblockRenderer.ImageKey, Baked> CACHE = new PreviewCache<>(16, 32L << 20, Baked::close);

    private RotatingMultiblockRenderer() {}

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) remainingBakes = BAKES_PER_FRAME;
    }

    /** Turns about the vertical axis at degreesPerSecond on the wall clock; argb tints the image. */
    public static void render(MultiblockStructure structure, GuiGraphics graphics, int x, int y, int w, int h,
            double degreesPerSecond, int argb) {
        if (structure == null || structure.getBlocks().isEmpty() || w <= 0 || h <= 0) return;
        PoseStack pose = graphics.m_280168_();
        StructureThumbnail.Size pixels = StructureThumbnail.Size.forGui(w, h, pose.m_85850_().m_252922_(),
                Minecraft.m_91087_().m_91268_().m_85449_());
        MultiblockRenderer.ImageKey key = new MultiblockRenderer.ImageKey(MultiblockRenderer.STRUCTURE_KEYS.computeIfAbsent(structure,
                value -> new MultiblockRenderer.MeshKey<>(value.getBlocks())), w, h, pixels);
        // At 12,345 ms and 90 degrees per second, 12.345 × 90 = 1111.05, and 1111.05 % 360 gives
        // an angle of 31.05 degrees.
        float angle = (float) (System.currentTimeMillis() / 1000.0 * degreesPerSecond % 360.0);

        Baked baked = CACHE.get(key);
        if (baked == null) {
            if (remainingBakes <= 0) return;
            remainingBakes--;
            StructureMesh mesh = MultiblockRenderer.bakeMesh(structure);
            // Until the Baked is cached, the mesh is owned only here, so a failed thumbnail bake
            // closes it before rethrowing.
            try {
                baked = new Baked(mesh, StructureThumbnail.bake(pixels, target -> drawMesh(mesh, structure, target, w, h, angle)));
            } catch (RuntimeException | Error exception) {
                mesh.close();
                throw exception;
            }
            CACHE.put(key, baked, baked.image().allocationBytes());
        } else {
            StructureMesh mesh = baked.mesh();
            baked.image().redraw(target -> drawMesh(mesh, structure, target, w, h, angle));
        }
        graphics.m_280262_();
        baked.image().draw(pose, x, y, w, h, argb);
    }

    private static void drawMesh(StructureMesh mesh, MultiblockStructure structure, RenderTarget target, int w, int h, float angle) {
        if (mesh.isEmpty()) return;
        PoseStack stack = new PoseStack();
        // A z of -2000 puts the structure 2000 units in front, midway between the projection's
        // near and far distances of 1000 and 3000.
        stack.m_252880_(w / 2.0F, h / 2.0F, -2000.0F);
        // Sized by the box's diagonal, so no corner leaves the view at any angle.
        float diagonal = (float) Math.sqrt(structure.getWidth() * structure.getWidth()
                + structure.getHeight() * structure.getHeight() + structure.getDepth() * structure.getDepth());
        // For a 3×3×3 structure in a 64×48 box, the diagonal is √27 ≈ 5.196 and the scale is 0.9 ×
        // 48 / 5.196 ≈ 8.31 pixels per block. Y is negated because the projection's y grows
        // downward.
        float scale = 0.9F * Math.min(w, h) / diagonal;
        stack.m_85841_(scale, -scale, scale);
        stack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(30)));
        stack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(angle)));
        // This step applies to each vertex first, moving the box's centre to the origin so the Y
        // turn and the 30-degree tilt pivot around the middle of the structure.
        stack.m_252880_(-(structure.getMinX() + structure.getWidth() / 2.0F),
                -(structure.getMinY() + structure.getHeight() / 2.0F), -(structure.getMinZ() + structure.getDepth() / 2.0F));
        mesh.draw(stack.m_85850_().m_252922_(), new Matrix4f().setOrtho(0, w, h, 0, 1000.0F, 3000.0F), 1F, true, target);
    }

    public static void invalidateCache() {
        CACHE.clear();
    }
}
