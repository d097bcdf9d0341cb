// Stand-in for Minecraft's EndCrystal.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    /**
     * This is a plain field here, while Minecraft keeps it as synced entity data.
     */
    private boolean showBottom;

    public EndCrystal(Level level) { super(level); }
    public void setShowBottom(boolean showBottom) { this.showBottom = showBottom; }
}
