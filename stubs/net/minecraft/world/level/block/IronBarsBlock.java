// Stand-in for Minecraft's IronBarsBlock: its connection properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.Property;

/**
 * Not a Block here, unlike Minecraft's IronBarsBlock.
 */
public class IronBarsBlock {
    public static final Property<Boolean> NORTH = new Property<>("north");
    public static final Property<Boolean> SOUTH = new Property<>("south");
    public static final Property<Boolean> WEST = new Property<>("west");
    public static final Property<Boolean> EAST = new Property<>("east");
}
