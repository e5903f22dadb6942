// Stand-in for AE2's crafting requester, a machine that asked for a job.
package appeng.api.networking.crafting;

public interface ICraftingRequester {}
