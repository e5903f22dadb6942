/*
 * Wraps AE2's crafting CPU job submission with two hooks that consult StructureCraftingManager.
 * Before submitJob runs, a plan that the manager refuses is answered with INCOMPLETE_PLAN, and the
 * original method is cancelled. After submitJob returns, its result and this CPU are passed to the
 * manager to record. Both hooks do nothing when the CPU's level is not a ServerLevel.
 */
package jalbetro.mbtool.mixin;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.crafting.execution.CraftingSubmitResult;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import jalbetro.mbtool.integration.ae2.StructureCraftingManager;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingCPUCluster.class, remap = false)
public abstract class CraftingCPUClusterMixin {
    @Inject(method = "submitJob", at = @At("HEAD"), cancellable = true, remap = false)
    private void mbtool$rejectDuplicate(
            IGrid grid,
            ICraftingPlan plan,
            IActionSource source,
            ICraftingRequester requester,
            CallbackInfoReturnable<ICraftingSubmitResult> callback
    ) {
        CraftingCPUCluster cpu = (CraftingCPUCluster) (Object) this;
        // The server comes from the CPU's level. Client-side or null levels skip the check, and
        // the submission proceeds unchanged.
        if (cpu.getLevel() instanceof ServerLevel level)
            if (!StructureCraftingManager.canSubmit(level.m_7654_(), plan))
                callback.setReturnValue(CraftingSubmitResult.INCOMPLETE_PLAN);
    }

    @Inject(method = "submitJob", at = @At("RETURN"), remap = false)
    private void mbtool$recordSubmitted(
            IGrid grid,
            ICraftingPlan plan,
            IActionSource source,
            ICraftingRequester requester,
            CallbackInfoReturnable<ICraftingSubmitResult> callback
    ) {
        CraftingCPUCluster cpu = (CraftingCPUCluster) (Object) this;
        if (cpu.getLevel() instanceof ServerLevel level)
            StructureCraftingManager.recordSubmitted(level.m_7654_(), plan, callback.getReturnValue(), cpu);
    }
}
