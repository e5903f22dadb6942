// Stand-in for AE2's crafting calculation strategy: report what is missing in a simulation plan.
package appeng.api.networking.crafting;

public enum CalculationStrategy { REPORT_MISSING_ITEMS }
