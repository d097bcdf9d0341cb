// Stand-in for Minecraft's EntityType: makes an entity of its kind in a level.
package net.minecraft.world.entity;

import java.util.function.Function;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(Function<Level, T> factory) {
    public static final EntityType<EndCrystal> END_CRYSTAL = new EntityType<>(EndCrystal::new);

    public T create(Level level, EntitySpawnReason reason) { return factory.apply(level); }
}
