/*
 * In a stone world, replaces the Overworld respawn search with a fixed point at height 125 and
 * ignores the requested x and z. Other worlds run the normal search.
 */
package com.sellarix.stoneworld.mixin;

import com.sellarix.stoneworld.StoneWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerSpawnFinder.class)
public abstract class PlayerSpawnFinderMixin {

    @Inject(method = "getOverworldRespawnPos", at = @At("HEAD"), cancellable = true)
    private static void stoneworld$overrideRespawnPos(ServerLevel level, int posX, int posZ, CallbackInfoReturnable<BlockPos> cir) {
        if (StoneWorld.isStoneWorld(level)) {
            // With the starter tree enabled the spawn is two blocks along z at (0, 125, 2);
            // otherwise it is (0, 125, 0).
            cir.setReturnValue(StoneWorld.isStarterTreeEnabled() ? new BlockPos(0, 125, 2) : new BlockPos(0, 125, 0));
        }
    }
}
