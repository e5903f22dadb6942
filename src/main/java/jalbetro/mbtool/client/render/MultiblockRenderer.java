/*
 * Draws cached offscreen thumbnails of multiblock structures into GUIs. A render call stores the
 * structure in the shared static field, resyncs caches when the provider revision changes, and
 * then looks up an image by block contents and view size. On a miss, if this frame's bake budget
 * allows, it builds a mesh via FakeStructureLevel, draws it offscreen with drawMesh, closes the
 * mesh, and caches the image. beginFrame must run each frame, or bakes stop once the budget is
 * spent.
 */
package jalbetro.mbtool.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.MultiblocksProvider;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class MultiblockRenderer {

    /**
     * Shared static state: drawMesh reads its dimensions from here, not from a parameter, so it
     * must hold the structure being baked.
     */
    public static MultiblockStructure structure;
    private static final int MIN_CACHED = 64;
    /**
     * 64L << 20 is 67,108,864 bytes, so no single thumbnail larger than this can be cached.
     */
    private static final long MAX_CACHE_BYTES = 64L << 20;
    private static final int BAKES_PER_FRAME = 2;
    private static int remainingBakes = BAKES_PER_FRAME;

    /** Geometry and view size are the only inputs that can affect the result. */
    record ImageKey(MeshKey<BlockPos, BlockState> geometry, int width, int height, StructureThumbnail.Size pixels) {}

    private static final PreviewCache<ImageKey, StructureThumbnail> IMAGE_CACHE =
            new PreviewCache<>(MIN_CACHED, MAX_CACHE_BYTES, StructureThumbnail::close);
    /**
     * Weak keys let entries disappear once a structure is no longer referenced elsewhere; lookups
     * use the structure's own equals and hashCode.
     */
    static final Map<MultiblockStructure, MeshKey<BlockPos, BlockState>> STRUCTURE_KEYS =
            new WeakHashMap<>();
    /**
     * Starting at -1 makes the first render clear and resync, unless the provider itself reports
     * -1.
     */
    private static int sourceRevision = -1;

    /**
     * Keys images by block contents, so different structures with equal block maps share one
     * cached thumbnail.
     */
    static final class MeshKey<P, S> {
        private final Map<P, S> blocks;
        private final int hash;

        MeshKey(Map<P, S> blocks) {
            // Snapshotting the map stops later edits to the structure from changing an existing
            // key, and it allows the hash to be computed once.
            this.blocks = Map.copyOf(blocks);
            hash = this.blocks.hashCode();
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof MeshKey<?, ?> key && blocks.equals(key.blocks);
        }
    }

    public static void beginFrame() { remainingBakes = BAKES_PER_FRAME; }
    /**
     * Capacity never drops below 64, even when fewer previews are visible.
     */
    public static void setVisiblePreviewCount(int count) { IMAGE_CACHE.setCapacity(Math.max(MIN_CACHED, count)); }

    public static Vec3i getSize(MultiblockStructure structure) {
        // A missing or empty structure reports 1x1x1, so the size is never zero.
        if (structure == null || structure.getBlocks().isEmpty()) {
            return new Vec3i(1, 1, 1);
        }
        return new Vec3i(structure.getWidth(), structure.getHeight(), structure.getDepth());
    }

    public static void render(MultiblockStructure structure, PoseStack stack, int x, int y, int w, int h) {
        MultiblockRenderer.structure = structure;
        render(stack, x, y, w, h);
    }

    public static void render(MultiblockStructure structure, GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280262_();
        render(structure, graphics.m_280168_(), x, y, w, h);
    }

    public static void render(PoseStack stack, int x, int y, int w, int h) {
        if (structure == null || structure.getBlocks().isEmpty() ||
            w <= 0 || h <= 0) return;

        if (sourceRevision != MultiblocksProvider.getRevision()) {
            // The source structures changed; drop cached keys and images but keep the current structure.
            MultiblockStructure current = structure;
            invalidateCache();
            structure = current;
            sourceRevision = MultiblocksProvider.getRevision();
        }

        // Each structure object builds its MeshKey copy only once, until the keys are cleared.
        MeshKey<BlockPos, BlockState> geometry = STRUCTURE_KEYS.computeIfAbsent(structure,
                value -> new MeshKey<>(value.getBlocks()));
        // The same w and h can give different pixel sizes when the window value passed to forGui
        // changes, so pixels is part of the key.
        StructureThumbnail.Size pixels = StructureThumbnail.Size.forGui(w, h,
                Minecraft.m_91087_().m_91268_().m_85449_());
        ImageKey key = new ImageKey(geometry, w, h, pixels);

        StructureThumbnail image = IMAGE_CACHE.get(key);
        if (image == null) {
            // Once the budget is spent the preview draws nothing this frame; for example, with
            // three uncached previews, two bake and the third appears on the next frame.
            if (remainingBakes <= 0) return;
            remainingBakes--;
            StructureMesh mesh = bakeMesh(structure);
            // The finally block closes the mesh even if baking throws; only the finished image is
            // kept.
            try {
                image = StructureThumbnail.bake(pixels, target -> drawMesh(mesh, target, w, h));
            } finally {
                mesh.close();
            }
            // put throws if allocationBytes exceeds the 64 MiB budget.
            IMAGE_CACHE.put(key, image, image.allocationBytes());
        }
        image.draw(stack, x, y, w, h);
    }

    private static void drawMesh(StructureMesh mesh, RenderTarget target, int w, int h) {
        if (mesh.isEmpty()) return;

        // Start from an identity pose; the mesh is drawn into its own offscreen target.
        PoseStack stack = new PoseStack();

        // z = -1900 places the model inside the orthographic depth range of 1000 to 3000 that is
        // set below.
        stack.m_252880_(w / 2.0F, h / 2.0F, -1900.0F);

        float maxDimension = Math.max(Math.max(structure.getWidth(), structure.getHeight()), structure.getDepth());
        float baseScale = 0.9f * Math.min(w, h);
        // Example: with w = h = 100 and a largest side of 10, baseScale is 90 and the scale is 9
        // pixels per block; negating y makes up point up in screen space.
        float scale = baseScale / maxDimension;
        stack.m_85841_(scale, -scale, scale);

        // A 30° tilt on X, then -45° on Y, gives a diagonal top-down view.
        stack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(30)));
        stack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-45)));

        int width = structure.getWidth();
        int height = structure.getHeight();
        int depth = structure.getDepth();
        // Example: maxDimension 10 gives 1.2 / log10(115), about 0.58; larger structures shrink
        // slowly further.
        float fitScale = (float) (1.2f / Math.log10(maxDimension + 105));
        stack.m_85841_(fitScale, fitScale, fitScale);

        // Moves the bounding-box centre to the origin so rotation pivots around it; for example,
        // minX 0 and width 4 shift x by -2.
        stack.m_252880_(
            -(structure.getMinX() + width / 2.0f),
            -(structure.getMinY() + height / 2.0f),
            -(structure.getMinZ() + depth / 2.0f)
        );

        // Top 0 and bottom h make y grow downward, matching GUI coordinates.
        Matrix4f projection = new Matrix4f().setOrtho(0, w, h, 0, 1000.0f, 3000.0f);

        mesh.draw(stack.m_85850_().m_252922_(), projection, 1f, true, target);
    }

    /** Builds a terrain mesh from the structure's non-air blocks. */
    static StructureMesh bakeMesh(MultiblockStructure structure) {
        FakeStructureLevel level = new FakeStructureLevel();
        for (Map.Entry<BlockPos, BlockState> entry : structure.getBlocks().entrySet()) {
            // States failing the m_60795_ check are skipped, so only the remaining blocks enter
            // the fake level.
            if (!entry.getValue().m_60795_()) {
                level.put(entry.getKey(), entry.getValue());
            }
        }
        StructureMesh mesh = new StructureMesh();
        try {
            mesh.rebuild(level);
        } catch (Exception exception) {
            mesh.close();
        }
        return mesh;
    }

    public static void invalidateCache() {
        // Cache textures may only be released on the render thread, so other threads queue this
        // call there and return without clearing anything.
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(MultiblockRenderer::invalidateCache);
            return;
        }
        IMAGE_CACHE.clear();
        // Also clears RotatingMultiblockRenderer, so both renderers drop stale previews together.
        RotatingMultiblockRenderer.invalidateCache();
        STRUCTURE_KEYS.clear();
        structure = null;
    }
}
