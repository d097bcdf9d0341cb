// Stand-in for Minecraft's FireBlock: the fire state, and fire lighting a Nether portal.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FireBlock {
    public static BlockState getState(Level level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    public static boolean lightPortal(Level level, BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level)).isCanceled()) return false;
        // There is no frame check, so one portal block goes at pos, unlike Minecraft.
        level.setBlock(pos, Blocks.NETHER_PORTAL.defaultBlockState(), 3);
        return true;
    }
}
