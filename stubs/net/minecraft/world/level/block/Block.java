// Stand-in for Minecraft's Block: an id, its tags and its default state.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    static final Map<String, Block> BY_ID = new HashMap<>();
    private final String id;
    final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this, Map.of());

    @SafeVarargs
    public Block(String id, TagKey<Block>... tags) {
        this.id = id;
        // Tags are fixed at construction here, while Minecraft loads them from data.
        this.tags = Set.of(tags);
        BY_ID.put(id, this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean is(TagKey<Block> tag) { return tags.contains(tag); }
    @Override public String toString() { return id; }
}
