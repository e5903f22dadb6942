// Stand-in for AE2's calculated crafting plan.
package appeng.api.networking.crafting;

import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

/**
 * AE2's plan also reports bytes and missing items.
 */
public interface ICraftingPlan {
	GenericStack finalOutput();
	boolean simulation();
	KeyCounter usedItems();
	Map<IPatternDetails, Long> patternTimes();
}
