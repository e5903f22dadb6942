// Stand-in for AE2's result of submitting a plan: a link, or an error code.
package appeng.api.networking.crafting;

public interface ICraftingSubmitResult {
	CraftingSubmitErrorCode errorCode();
	ICraftingLink link();
	default boolean successful() { return errorCode() == null; }
}
