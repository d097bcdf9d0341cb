// Stand-in for Minecraft's PlayerSpawnFinder: the top of the column at the world spawn.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlayerSpawnFinder {
    public static BlockPos getOverworldRespawnPos(ServerLevel level, int x, int z) {
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }
}
