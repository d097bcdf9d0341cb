// Stand-in for NeoForge's BlockEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;

    protected BlockEvent(Level level) { this.level = level; }

    /**
     * NeoForge's BlockEvent gives a LevelAccessor and also carries position and state.
     */
    public Level getLevel() { return level; }

    public static class PortalSpawnEvent extends BlockEvent implements ICancellableEvent {
        public PortalSpawnEvent(Level level) { super(level); }
    }
}
