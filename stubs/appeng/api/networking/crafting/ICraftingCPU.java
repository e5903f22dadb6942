// Stand-in for AE2's crafting CPU: the status of its job, null when idle.
package appeng.api.networking.crafting;

public interface ICraftingCPU {
	CraftingJobStatus getJobStatus();
}
