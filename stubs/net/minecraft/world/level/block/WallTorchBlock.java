// Stand-in for Minecraft's WallTorchBlock: its facing property.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.Property;

public class WallTorchBlock {
    public static final Property<Direction> FACING = new Property<>("facing");
}
