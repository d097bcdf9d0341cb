/*
 * Replaces the height that getHeight reports near the origin of a stone world's End and Overworld
 * on the server. Client levels, other dimensions and points farther out keep the normal heightmap
 * result.
 */
package com.sellarix.stoneworld.mixin;

import com.sellarix.stoneworld.StoneWorld;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {

    @Inject(method = "getHeight", at = @At("HEAD"), cancellable = true)
    private void stoneworld$fixHeightmap(Heightmap.Types heightmapType, int posX, int posZ, CallbackInfoReturnable<Integer> cir) {
        // Casting to Object lets the mixin test its merged runtime type, which the compiler would
        // reject on this abstract class directly.
        Object self = this;
        if (self instanceof ServerLevel serverLevel && StoneWorld.isStoneWorld(serverLevel)) {
            if (serverLevel.dimension() == Level.END) {
                // The origin column reports 65 and the rest of the disc 61; for example (100, 50)
                // gives 12500, at most 13225, so 61.
                if (posX == 0 && posZ == 0) {
                    cir.setReturnValue(65);
                } else if ((long) posX * posX + (long) posZ * posZ <= 13225) { // within a radius of 115 blocks of the origin
                    cir.setReturnValue(61);
                }
            } else if (serverLevel.dimension() == Level.OVERWORLD) {
                // Within a radius of 30 blocks of the origin the height is fixed at 125
                if ((long) posX * posX + (long) posZ * posZ <= 900) {
                    // For example (20, 20) gives 800 and returns 125, while (25, 20) gives 1025
                    // and falls through to the real heightmap.
                    cir.setReturnValue(125);
                }
            }
        }
    }
}
