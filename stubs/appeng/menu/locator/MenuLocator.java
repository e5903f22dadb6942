// Stand-in for AE2's menu locator: finds the item a menu was opened from.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface MenuLocator {
	ItemStack locateItem(Player player);
}
