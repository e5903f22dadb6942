// Stand-in for AE2's action source: the player or machine behind a storage or crafting action.
package appeng.api.networking.security;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
	static IActionSource ofPlayer(Player player) { return new IActionSource() {}; }
	static IActionSource ofPlayer(Player player, IActionHost host) { return new IActionSource() {}; }
	static IActionSource ofMachine(IActionHost host) { return new IActionSource() {}; }
	static IActionSource empty() { return new IActionSource() {}; }
}
