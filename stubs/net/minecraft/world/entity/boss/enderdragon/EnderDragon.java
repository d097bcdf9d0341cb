// Stand-in for Minecraft's EnderDragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Built from a level alone, unlike Minecraft's EnderDragon, which also takes an EntityType.
 */
public class EnderDragon extends Entity {
    public EnderDragon(Level level) { super(level); }
}
