// Stand-in for AE2's wireless terminal: an item linked to the grid of a node host in the world.
package appeng.items.tools.powered;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WirelessTerminalItem extends Item {
	public WirelessTerminalItem(Properties properties) {
		super(properties);
	}

	/** Host: what linking the terminal at an access point does. */
	public static void link(ItemStack stack, ServerLevel level, BlockPos pos) {
		CompoundTag link = new CompoundTag();
		link.m_128359_("dimension", level.m_46472_().m_135782_().toString());
		link.m_128356_("pos", pos.m_121878_());
		stack.m_41784_().m_128365_("accessPoint", link);
	}

	/** Null when unlinked or when the linked host is not there. */
	public IGrid getLinkedGrid(ItemStack item, Level level, Player sendMessagesTo) {
		CompoundTag link = item.m_41783_() == null ? new CompoundTag() : item.m_41783_().m_128469_("accessPoint");
		ResourceLocation dimension = ResourceLocation.m_135820_(link.m_128461_("dimension"));
		ServerLevel target = dimension == null || level.m_7654_() == null ? null
				: level.m_7654_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
		IInWorldGridNodeHost host = target == null ? null : GridHelper.getNodeHost(target, BlockPos.m_122022_(link.m_128454_("pos")));
		IGridNode node = host == null ? null : host.getGridNode(null);
		return node == null ? null : node.getGrid();
	}
}
