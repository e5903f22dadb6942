// Stand-in for AE2's source of a crafting calculation.
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionSource;

public interface ICraftingSimulationRequester {
	IActionSource getActionSource();
}
