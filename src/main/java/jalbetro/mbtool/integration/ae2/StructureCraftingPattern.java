/*
 * An AE2 pattern that yields one unit of its output key from a list of inputs. Each input accepts
 * any of several item keys for a fixed amount. Equality and hashing depend only on the definition
 * key.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.level.Level;

final class StructureCraftingPattern implements IPatternDetails {
    private final AEItemKey definition;
    private final GenericStack output;
    private final IInput[] inputs;

    StructureCraftingPattern(AEItemKey definition, AEItemKey output, List<Input> inputs) {
        this.definition = definition;
        this.output = new GenericStack(output, 1);
        this.inputs = inputs.toArray(IInput[]::new);
    }

    @Override public AEItemKey getDefinition() { return definition; }
    @Override public IInput[] getInputs() { return inputs; }
    /**
     * A new one-element array is returned on each call, holding the stored output of amount 1.
     */
    @Override public GenericStack[] getOutputs() { return new GenericStack[]{output}; }
    @Override public boolean equals(Object other) { return other instanceof StructureCraftingPattern pattern && pattern.definition.equals(definition); }
    @Override public int hashCode() { return definition.hashCode(); }

    static final class Input implements IInput {
        private final GenericStack[] candidates;
        private final long amount;

        Input(List<AEItemKey> candidates, long amount) {
            // Each candidate stack has amount 1; the count needed is carried by the multiplier
            // instead.
            this.candidates = candidates.stream().map(key -> new GenericStack(key, 1)).toArray(GenericStack[]::new);
            this.amount = amount;
        }

        @Override public GenericStack[] getPossibleInputs() { return candidates; }
        @Override public long getMultiplier() { return amount; }
        /**
         * An offered key is valid when it matches any of the candidates.
         */
        @Override public boolean isValid(AEKey input, Level level) {
            for (var candidate : candidates) if (input.matches(candidate)) return true;
            return false;
        }
        /**
         * Returning null means no input leaves anything behind after crafting.
         */
        @Override public AEKey getRemainingKey(AEKey template) { return null; }
    }
}
