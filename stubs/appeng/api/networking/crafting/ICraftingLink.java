// Stand-in for AE2's link to a submitted crafting job.
package appeng.api.networking.crafting;

import java.util.UUID;

public interface ICraftingLink {
	UUID getCraftingID();
	boolean isDone();
	boolean isCanceled();
}
