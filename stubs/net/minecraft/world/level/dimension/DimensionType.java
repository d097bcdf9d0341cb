// Stand-in for Minecraft's DimensionType: the vanilla heights, and whether the dimension holds the dragon fight.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasEnderDragonFight) {
    public static DimensionType byId(String id) {
        return switch (id) {
            case "minecraft:the_nether" -> new DimensionType(0, 256, false);
            case "minecraft:the_end" -> new DimensionType(0, 256, true);
            default -> new DimensionType(-64, 384, false);
        };
    }
}
