// Stand-in for Minecraft's ChunkGenerator; this plain one makes stone below sea level and air above it.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    public BlockState getBlock(int y) { return (y < 63 ? Blocks.STONE : Blocks.AIR).defaultBlockState(); }
}
