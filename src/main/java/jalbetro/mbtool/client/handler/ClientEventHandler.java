/*
 * Client-side Forge bus listener that drives the tool's on-screen feedback. At the start of each
 * render tick it resets MultiblockRenderer's per-frame bake budget before any thumbnail can be
 * requested. Once per frame, after translucent blocks, it draws either the dismantle overlay or
 * the placement preview. Mouse scrolling while holding the tool rotates its structure.
 */
package jalbetro.mbtool.client.handler;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.client.DismantleHandler;
import jalbetro.mbtool.client.render.DismantleOverlayRenderer;
import jalbetro.mbtool.client.render.MultiblockRenderer;
import jalbetro.mbtool.client.render.PreviewRenderer;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.PlacedStructure;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mbtool", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {
    
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            // Restores the allowance of two new thumbnail bakes, so uncached previews are spread
            // over frames instead of all baking at once.
            MultiblockRenderer.beginFrame();
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; filtering to one stage keeps the overlay
        // from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        
        if (player == null) return;
        
        // Dismantling takes priority and returns early, so the placement preview never shows
        // during it, even when no dismantling structure is available.
        if (DismantleHandler.isDismantling()) {
            PlacedStructure dismantlingStructure = DismantleHandler.getDismantlingStructure();
            if (dismantlingStructure != null) {
                DismantleOverlayRenderer.renderDismantleOverlay(event.getPoseStack(), dismantlingStructure, event.getPartialTick());
            }
            return;
        }
        
        ItemStack mainItem = player.m_21120_(InteractionHand.MAIN_HAND);
        // The preview needs the main-hand stack to be the Mbtool tool item and to carry a
        // structure, and then ClientHandler.canShowPreview must also agree.
        boolean main = !mainItem.m_41619_() && mainItem.m_150930_(Mbtool.MBTOOL.get()) && ClientHandler.hasStructure(mainItem);
        
        if (main && ClientHandler.canShowPreview(mainItem)) {
            PreviewRenderer.renderPreview(event.getPoseStack(), event.getPartialTick());
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        
        if (player == null) return;
        
        // Scrolling rotates only while the f_92090_ binding check passes; otherwise the event is
        // left untouched.
        if (!mc.f_91066_.f_92090_.m_90857_()) {
            return;
        }
        
        ItemStack mainItem = player.m_21120_(InteractionHand.MAIN_HAND);
        
        if (mainItem.m_41619_() || !mainItem.m_150930_(Mbtool.MBTOOL.get())) return;
        
        if (mainItem.m_41720_() instanceof MultibuilderItem multibuilderItem) {
            double scrollDelta = event.getScrollDelta();

            // Only the sign matters: any positive delta rotates by +1 and any negative delta by
            // -1, whatever its size.
            if (scrollDelta > 0) {
                multibuilderItem.rotate(mainItem, 1);
            } else if (scrollDelta < 0) {
                multibuilderItem.rotate(mainItem, -1);
            }
            
            // The event is cancelled even when the delta is zero, so a scroll with the tool held
            // is not handled elsewhere.
            event.setCanceled(true);
        }
    }
}
