/*
 * Cancels both spawnNewGateway overloads at their start when the fight's level is a stone world,
 * so no end gateways are created there. In other worlds both calls run unchanged.
 */
package com.sellarix.stoneworld.mixin;

import com.sellarix.stoneworld.StoneWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragonFight.class)
public abstract class EnderDragonFightMixin {

    /**
     * The fight's own level, used only to ask StoneWorld whether this is a stone world.
     */
    @Shadow private ServerLevel level;

    @Inject(method = "spawnNewGateway()V", at = @At("HEAD"), cancellable = true)
    private void stoneworld$cancelSpawnNewGateway(CallbackInfo ci) {
        // With no level set, the check fails and the gateway spawns as usual.
        if (level != null && StoneWorld.isStoneWorld(level)) {
            ci.cancel();
        }
    }

    /**
     * The positioned overload is cancelled under the same rule, so neither path can place a
     * gateway.
     */
    @Inject(method = "spawnNewGateway(Lnet/minecraft/core/BlockPos;)V", at = @At("HEAD"), cancellable = true)
    private void stoneworld$cancelSpawnNewGatewayAtPos(BlockPos pos, CallbackInfo ci) {
        if (level != null && StoneWorld.isStoneWorld(level)) {
            ci.cancel();
        }
    }
}
