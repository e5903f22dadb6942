// Stand-in for AE2's grid: its nodes, its pivot and its storage and crafting services.
package appeng.api.networking;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
	Iterable<IGridNode> getNodes();
	IGridNode getPivot();
	boolean isEmpty();
	ICraftingService getCraftingService();
	IStorageService getStorageService();
}
