// Stand-in for AE2's in-world node host: a block entity giving its node for a side.
package appeng.api.networking;

import net.minecraft.core.Direction;

public interface IInWorldGridNodeHost {
	IGridNode getGridNode(Direction dir);
}
