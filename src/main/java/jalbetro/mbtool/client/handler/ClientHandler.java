/*
 * Client-only wiring for the tool. At client setup the two menu types from Mbtool are paired with
 * their screens, and the toggle-collisions and dismantle key mappings are registered, both on the
 * mod bus. A nested subscriber on the Forge bus watches client ticks and turns toggle-key presses
 * into packets for the server. The two static helpers answer, for a stack, whether a structure is
 * held and whether the crosshair allows a preview.
 */
package jalbetro.mbtool.client.handler;

import jalbetro.mbtool.Mbtool;
import jalbetro.mbtool.client.screen.MultibuilderScreen;
import jalbetro.mbtool.client.screen.MultibuilderSelectStructureScreen;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.network.NetworkHandler;
import jalbetro.mbtool.network.ToggleIgnoreCollisionsPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

/** Client setup: the menu screens and the tool's two key mappings. */
@Mod.EventBusSubscriber(modid = Mbtool.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientHandler {
    /**
     * The first argument of each mapping is its translation key; G and V are only defaults, and
     * DismantleHandler reads DISMANTLE directly.
     */
    public static final KeyMapping TOGGLE_COLLISIONS = new KeyMapping("key.mbtool.toggle_collisions", GLFW.GLFW_KEY_G, "key.categories.mbtool");
    public static final KeyMapping DISMANTLE = new KeyMapping("key.mbtool.dismantle", GLFW.GLFW_KEY_V, "key.categories.mbtool");

    private ClientHandler() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        MenuScreens.m_96206_(Mbtool.MULTIBUILDER_MENU.get(), MultibuilderScreen::new);
        // The explicit type argument fixes the generic screen to the select-structure container,
        // so the constructor reference matches SELECT_STRUCTURE_MENU.
        MenuScreens.m_96206_(Mbtool.SELECT_STRUCTURE_MENU.get(), MultibuilderSelectStructureScreen<MultibuilderSelectStructureContainer>::new);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_COLLISIONS);
        event.register(DISMANTLE);
    }

    /**
     * Either the runtime or the selected structure is enough here, even one with no blocks,
     * whereas DismantleHandler.placeHeldStructure returns null for an empty structure.
     */
    public static boolean hasStructure(ItemStack stack) {
        return stack.m_41720_() instanceof MultibuilderItem item
                && (item.getRuntimeStructure(stack) != null || item.getSelectedStructure(stack) != null);
    }

    /** The preview needs a block face under the crosshair to stand against. */
    public static boolean canShowPreview(ItemStack stack) {
        return Minecraft.m_91087_().f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK;
    }

    /**
     * With no bus argument this subscriber goes to the Forge bus, which is where ClientTickEvent
     * is posted; the outer class listens on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = Mbtool.MODID, value = Dist.CLIENT)
    public static final class Keys {
        private Keys() {}

        /** Each press of the toggle key flips the flag on the tool in the first hand holding one. */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Player player = Minecraft.m_91087_().f_91074_;
            while (event.phase == TickEvent.Phase.END && TOGGLE_COLLISIONS.m_90859_() && player != null) {
                // Hands are tried in enum order, main hand first, and the break sends at most one
                // packet per loop pass even when both hands hold a tool.
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack stack = player.m_21120_(hand);
                    if (stack.m_41720_() instanceof MultibuilderItem) {
                        NetworkHandler.INSTANCE.sendToServer(new ToggleIgnoreCollisionsPacket(!MultibuilderItem.isIgnoreCollisions(stack), hand));
                        break;
                    }
                }
            }
        }
    }
}
