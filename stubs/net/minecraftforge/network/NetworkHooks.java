// Stand-in for Forge's menu opening: the server menu opens now, the client menu and its screen on the client's next tick.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
	private NetworkHooks() {}

	public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
		int id = player.m_9217_();
		AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
		if (menu == null) return;
		player.f_36096_ = menu;
		FriendlyByteBuf buffer = new FriendlyByteBuf();
		extraData.accept(buffer);
		Minecraft client = Minecraft.clientOf(player);
		if (client != null) client.execute(() -> MenuScreens.open(menu.m_6772_(),
				menu.m_6772_().create(id, client.f_91074_.m_150109_(), buffer), provider.m_5446_()));
	}
}
