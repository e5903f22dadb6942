/*
 * Runs on the mod bus, on the client only: during RegisterClientReloadListenersEvent it adds one
 * listener that calls MultiblockRenderer.invalidateCache, which moves itself onto the render
 * thread when needed.
 */
package jalbetro.mbtool.client.handler;

import jalbetro.mbtool.client.render.MultiblockRenderer;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Clears cached previews whenever client resources reload. */
@Mod.EventBusSubscriber(modid = "mbtool", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientReloadHandler {

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the lambda the single method of ResourceManagerReloadListener; the
        // resource manager passed in is ignored.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager ->
                MultiblockRenderer.invalidateCache());
    }
}
