// Stand-in for Minecraft's server: makes its levels from a world preset and posts the host's events.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private LevelData.RespawnData respawnData = LevelData.RespawnData.of(Level.OVERWORLD, BlockPos.ZERO, 0, 0);

    /** A preset that the class path does not hold (vanilla's own, say) gives the plain generator in every dimension. */
    public MinecraftServer(Path worldDir, String preset) throws IOException {
        this.worldDir = Files.createDirectories(worldDir);
        Identifier id = Identifier.parse(preset);
        JsonObject dimensions = new JsonObject();
        try (InputStream in = MinecraftServer.class.getResourceAsStream("/data/" + id.getNamespace() + "/worldgen/world_preset/" + id.getPath() + ".json")) {
            if (in != null) dimensions = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("dimensions");
        }
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            JsonObject dimension = dimensions.getAsJsonObject(key.identifier().toString());
            DimensionType type = DimensionType.byId(dimension == null ? key.identifier().toString() : dimension.get("type").getAsString());
            ChunkGenerator generator = new ChunkGenerator();
            JsonObject generatorJson = dimension == null ? null : dimension.getAsJsonObject("generator");
            if (generatorJson != null && generatorJson.get("type").getAsString().equals("minecraft:flat")) {
                List<FlatLevelSource.Layer> layers = new ArrayList<>();
                for (JsonElement layer : generatorJson.getAsJsonObject("settings").getAsJsonArray("layers")) {
                    JsonObject layerJson = layer.getAsJsonObject();
                    layers.add(new FlatLevelSource.Layer(layerJson.get("height").getAsInt(), Blocks.byId(layerJson.get("block").getAsString())));
                }
                generator = new FlatLevelSource(type.minY(), layers);
            }
            // The seed is the hash of the world folder's name, while Minecraft takes it from the
            // world options.
            levels.put(key, new ServerLevel(this, key, type, generator, worldDir.getFileName().toString().hashCode()));
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }
    public LevelData.RespawnData getRespawnData() { return respawnData; }
    public void setRespawnData(LevelData.RespawnData respawnData) { this.respawnData = respawnData; }

    public void start() {
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * This posts only the stopped event, while Minecraft with NeoForge also posts the stopping
     * event and unloads each level first.
     */
    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }

    /** A player who has not played this world before starts where a respawn without a bed would put them. */
    public ServerPlayer login(String name) {
        ServerPlayer player = players.computeIfAbsent(name, n -> respawn(new ServerPlayer(getLevel(Level.OVERWORLD))));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * The given player is moved and returned, while Minecraft replaces the player with a new
     * ServerPlayer on respawn.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        // This always uses the world spawn and never checks the player's own respawn point, such
        // as a bed or anchor, unlike Minecraft.
        BlockPos pos = PlayerSpawnFinder.getOverworldRespawnPos(overworld, respawnData.pos().getX(), respawnData.pos().getZ());
        player.teleport(new TeleportTransition(overworld, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Vec3.ZERO,
            respawnData.yaw(), respawnData.pitch(), TeleportTransition.DO_NOTHING));
        return player;
    }
}
