/*
 * Handles request tokens on the AE2 side. deliver feeds a produced output into a crafting CPU, but
 * only up to what it still waits for, and reports how much was accepted. removeStoredTokens pulls
 * every stored copy of the token out of a grid's storage.
 */
package jalbetro.mbtool.integration.ae2;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.execution.CraftingCpuLogic;

final class StructureCraftingOutput {
    private StructureCraftingOutput() {}

    static long deliver(CraftingCpuLogic cpu, AEKey produced, long amount) {
        // Anything other than the CPU's final job output, or a non-positive amount, is refused.
        if (amount <= 0 || !produced.matches(cpu.getFinalJobOutput())) return 0;
        long waiting = cpu.getWaitingFor(produced), offered = Math.min(amount, waiting);
        if (offered <= 0) return 0;
        cpu.insert(produced, offered, Actionable.MODULATE);
        // Acceptance is measured by the drop in the waiting count, clamped at zero: waiting 3 and
        // amount 5 offers 3, and if waiting falls to 0 it returns 3.
        return Math.min(offered, Math.max(0, waiting - cpu.getWaitingFor(produced)));
    }

    static void removeStoredTokens(IGrid grid, AEItemKey key) {
        var storage = grid.getStorageService();
        // IGNORE_ALL matches the token whatever its tag, so tokens of every job are collected into
        // a list before extraction begins.
        var matches = storage.getCachedInventory().findFuzzy(key, FuzzyMode.IGNORE_ALL).stream()
                .filter(entry -> entry.getLongValue() > 0)
                .map(entry -> new GenericStack(entry.getKey(), entry.getLongValue()))
                .toList();
        for (var stored : matches) storage.getInventory().extract(stored.what(), stored.amount(), Actionable.MODULATE, IActionSource.empty());
    }
}
