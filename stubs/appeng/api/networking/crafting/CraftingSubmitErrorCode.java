// Stand-in for AE2's reasons a crafting plan could not be submitted.
package appeng.api.networking.crafting;

public enum CraftingSubmitErrorCode { INCOMPLETE_PLAN, NO_CPU_FOUND, NO_SUITABLE_CPU_FOUND, CPU_BUSY, MISSING_INGREDIENT }
