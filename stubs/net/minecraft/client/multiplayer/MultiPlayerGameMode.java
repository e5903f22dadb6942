// Stand-in for Minecraft's client game mode: menu clicks sent to the server, as the game's click packet sends them.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
	/**
	 * The server's menu takes the click and sends its slots and carried stack back. The client, sharing the server's
	 * inventory, clicks nothing itself and sets only slots that differ, so the shared stacks stay the same objects.
	 */
	public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
		ServerPlayer server = ((LocalPlayer) player).server;
		server.f_8924_.execute(() -> {
			AbstractContainerMenu menu = server.f_36096_;
			if (menu.f_38840_ != containerId) return;
			menu.m_150399_(slotId, button, type, server);
			List<ItemStack> stacks = menu.f_38839_.stream().map(slot -> slot.m_7993_().m_41777_()).toList();
			ItemStack carried = menu.m_142621_().m_41777_();
			Minecraft.m_91087_().execute(() -> {
				AbstractContainerMenu open = player.f_36096_;
				if (open.f_38840_ != containerId) return;
				for (int i = 0; i < stacks.size(); i++) {
					Slot slot = open.f_38839_.get(i);
					if (!ItemStack.m_41728_(slot.m_7993_(), stacks.get(i))) slot.m_5852_(stacks.get(i));
				}
				open.m_142503_(carried);
			});
		});
	}
}
