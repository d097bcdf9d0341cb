// Stand-in for Minecraft's EndPodiumFeature: a bedrock disc with a pillar of four blocks at its centre.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class EndPodiumFeature {
    /**
     * The active flag is ignored and no portal blocks are ever placed, unlike Minecraft.
     */
    public EndPodiumFeature(boolean active) {}

    public boolean place(FeatureConfiguration config, ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (x * x + z * z <= 9) level.setBlock(origin.offset(x, 0, z), Blocks.BEDROCK.defaultBlockState(), 2);
            }
        }
        for (int y = 1; y <= 3; y++) level.setBlock(origin.offset(0, y, 0), Blocks.BEDROCK.defaultBlockState(), 2);
        return true;
    }
}
