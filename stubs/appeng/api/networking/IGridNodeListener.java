// Stand-in for AE2's grid node listener, told when a node's saved data changes.
package appeng.api.networking;

public interface IGridNodeListener<T> {
	void onSaveChanges(T nodeOwner, IGridNode node);
}
