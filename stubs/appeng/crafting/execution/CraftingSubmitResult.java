// Stand-in for AE2's submission result: a link when successful, else an error code.
package appeng.crafting.execution;

import appeng.api.networking.crafting.CraftingSubmitErrorCode;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingSubmitResult;

public record CraftingSubmitResult(ICraftingLink link, CraftingSubmitErrorCode errorCode) implements ICraftingSubmitResult {
	public static final ICraftingSubmitResult INCOMPLETE_PLAN = new CraftingSubmitResult(null, CraftingSubmitErrorCode.INCOMPLETE_PLAN);
	public static final ICraftingSubmitResult NO_CPU_FOUND = new CraftingSubmitResult(null, CraftingSubmitErrorCode.NO_CPU_FOUND);
	public static final ICraftingSubmitResult NO_SUITABLE_CPU_FOUND = new CraftingSubmitResult(null, CraftingSubmitErrorCode.NO_SUITABLE_CPU_FOUND);
	public static final ICraftingSubmitResult CPU_BUSY = new CraftingSubmitResult(null, CraftingSubmitErrorCode.CPU_BUSY);
	/**
	 * In this stub the missing-ingredient result is a fixed constant that names no ingredient,
	 * while AE2 builds it from the missing stack and reports that stack as its error detail.
	 */
	public static final ICraftingSubmitResult MISSING_INGREDIENT = new CraftingSubmitResult(null, CraftingSubmitErrorCode.MISSING_INGREDIENT);
}
