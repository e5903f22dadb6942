// Stand-in for AE2's crafting provider service: offers patterns and takes pushed inputs.
package appeng.api.networking.crafting;

import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

public interface ICraftingProvider {
	List<IPatternDetails> getAvailablePatterns();
	boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);
	boolean isBusy();
}
