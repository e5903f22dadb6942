// Stand-in for AE2's grid storage service: the network inventory and a snapshot of its amounts.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
	MEStorage getInventory();
	KeyCounter getCachedInventory();
}
