/*
 * Registers the mod's two items and two menu types through deferred registers, along with its
 * client and server configs and its network channel, then subscribes the mod instance to the Forge
 * event bus. At the end of each server tick the crafting job tracker runs before the structure
 * crafting manager. When the server stops, the manager is shut down, and each player who logs in
 * is sent a snapshot of the block equivalency table.
 */
package jalbetro.mbtool;

import jalbetro.mbtool.config.MbtoolClientConfig;
import jalbetro.mbtool.config.MbtoolServerConfig;
import jalbetro.mbtool.container.MultibuilderContainer;
import jalbetro.mbtool.container.MultibuilderSelectStructureContainer;
import jalbetro.mbtool.integration.ae2.CraftingJobTracker;
import jalbetro.mbtool.integration.ae2.StructureCraftingManager;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.item.StructureRequestItem;
import jalbetro.mbtool.network.NetworkHandler;
import jalbetro.mbtool.network.SyncBlockEquivalencyPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Mbtool.MODID)
public class Mbtool {
    public static final String MODID = "mbtool";
    public static Logger logger = LoggerFactory.getLogger(MODID);

    /**
     * Entries in these registers are built from their suppliers only after the register is
     * attached to the mod bus in the constructor, so the RegistryObjects below must not be read
     * before the registry events have run.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    public static final RegistryObject<MultibuilderItem> MBTOOL = ITEMS.register("mbtool",
            () -> new MultibuilderItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<StructureRequestItem> STRUCTURE_REQUEST = ITEMS.register("structure_request",
            () -> new StructureRequestItem(new Item.Properties()));
    /**
     * IForgeMenuType.create passes the factory the extra buffer that the server sends when it
     * opens the menu, so each container needs a constructor taking the window id, the player's
     * inventory and that buffer.
     */
    public static final RegistryObject<MenuType<MultibuilderContainer>> MULTIBUILDER_MENU = MENUS.register("multibuilder",
            () -> IForgeMenuType.create(MultibuilderContainer::new));
    public static final RegistryObject<MenuType<MultibuilderSelectStructureContainer>> SELECT_STRUCTURE_MENU =
            MENUS.register("select_structure", () -> IForgeMenuType.create(MultibuilderSelectStructureContainer::new));

    public Mbtool() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        MENUS.register(modBus);
        MbtoolClientConfig.register();
        MbtoolServerConfig.register();
        NetworkHandler.register();
        // The instance is registered, not the class, because that is what binds the three
        // non-static handlers below.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END of every tick; checking the phase runs the
        // two services once per tick, after the world has ticked, with the tracker first.
        if (event.phase == TickEvent.Phase.END) {
            CraftingJobTracker.tick(event.getServer());
            StructureCraftingManager.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        StructureCraftingManager.shutdown(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The event carries a Player, but only a ServerPlayer can receive a per-player packet. The
        // snapshot is taken at each login, so it reflects the table at that moment.
        if (event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), SyncBlockEquivalencyPacket.snapshot());
        }
    }
}
