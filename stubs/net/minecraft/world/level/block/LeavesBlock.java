// Stand-in for Minecraft's LeavesBlock: its distance property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.Property;

public class LeavesBlock {
    public static final Property<Integer> DISTANCE = new Property<>("distance");
}
