// Stand-in for Minecraft's Level: blocks set in it are kept over its generator's layers, and it holds its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:overworld");
    public static final ResourceKey<Level> NETHER = ResourceKey.create("minecraft:the_nether");
    public static final ResourceKey<Level> END = ResourceKey.create("minecraft:the_end");

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final ChunkGenerator generator;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, ChunkGenerator generator) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.generator = generator;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public List<Entity> getAllEntities() { return entities; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generator.getBlock(pos.getY());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and no neighbours are updated, and this always returns true, while
        // Minecraft returns false when nothing changed.
        blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /** The y above the highest block that is not air in the column, or the bottom of the level. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type counts any block that is not air, unlike
        // Minecraft.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = dimensionType.minY() + dimensionType.height() - 1; y >= dimensionType.minY(); y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return y + 1;
        }
        return dimensionType.minY();
    }
}
