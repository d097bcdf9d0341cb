// Stand-in for Minecraft's FlatLevelSource: layers of blocks from the bottom of the level up, air above them.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
    private final int minY;
    private final Settings settings;

    /**
     * Takes the bottom Y and the layers, unlike Minecraft's FlatLevelSource, whose constructor
     * takes only its settings.
     */
    public FlatLevelSource(int minY, List<Layer> layers) {
        this.minY = minY;
        this.settings = new Settings(layers);
    }

    public Settings settings() { return settings; }

    @Override
    public BlockState getBlock(int y) {
        int top = minY;
        for (Layer layer : settings.getLayersInfo()) {
            top += layer.height();
            if (y >= minY && y < top) return layer.getBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    public record Settings(List<Layer> getLayersInfo) {}

    public record Layer(int height, Block block) {
        public BlockState getBlockState() { return block.defaultBlockState(); }
    }
}
