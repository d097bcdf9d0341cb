// Stand-in for Minecraft's ServerLevel: a level of a running server, with its saved data, dragon fight and entities.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private EnderDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator, long seed) {
        super(dimension, type, generator);
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return new ServerChunkCache(generator); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public long getSeed() { return seed; }
    /**
     * This does nothing and returns nothing, while Minecraft loads or generates the chunk and
     * returns it.
     */
    public void getChunk(int chunkX, int chunkZ) {}
    public EnderDragonFight getDragonFight() { return dragonFight; }
    public void setDragonFight(EnderDragonFight dragonFight) { this.dragonFight = dragonFight; }
    public List<ServerPlayer> players() { return entities(ServerPlayer.class); }
    public List<EnderDragon> getDragons() { return entities(EnderDragon.class); }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        getAllEntities().add(entity);
        return true;
    }

    private <T> List<T> entities(Class<T> type) {
        return getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
