// Stand-in for Minecraft's Blocks: the blocks the mod and the presets use, found by id.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block DIRT = new Block("minecraft:dirt");
    public static final Block BEDROCK = new Block("minecraft:bedrock");
    public static final Block NETHERRACK = new Block("minecraft:netherrack");
    public static final Block END_STONE = new Block("minecraft:end_stone");
    public static final Block OBSIDIAN = new Block("minecraft:obsidian");
    public static final Block OAK_LOG = new Block("minecraft:oak_log");
    public static final Block OAK_LEAVES = new Block("minecraft:oak_leaves");
    public static final Block WALL_TORCH = new Block("minecraft:wall_torch");
    public static final Block IRON_BARS = new Block("minecraft:iron_bars");
    public static final Block FIRE = new Block("minecraft:fire");
    public static final Block DRAGON_EGG = new Block("minecraft:dragon_egg");
    public static final Block END_GATEWAY = new Block("minecraft:end_gateway");
    public static final Block NETHER_PORTAL = new Block("minecraft:nether_portal");
    public static final Block RED_BED = new Block("minecraft:red_bed", BlockTags.BEDS);
    public static final Block RESPAWN_ANCHOR = new RespawnAnchorBlock("minecraft:respawn_anchor");

    /**
     * An unknown id gives null here, while Minecraft's block registry gives air.
     */
    public static Block byId(String id) { return Block.BY_ID.get(id); }
}
