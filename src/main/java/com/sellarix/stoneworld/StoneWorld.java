/*
 * Turns a flat world whose layers include stone into a sealed set of dimensions that are joined by
 * height instead of by portals. Per-world dragon and starter-tree choices are read from, or
 * written to, stoneworld_settings.json into two static flags, which the handlers read. On server
 * start it sets the respawn point and carves spawn rooms once, optionally grows a tree, and either
 * removes the End dragon fight or rebuilds it inside an air dome. Player ticks move players
 * between dimensions. Entry points are kept in the player's "PlayerPersisted" tag so a player can
 * return to where they left, and the flags reset to true when the server stops.
 */
package com.sellarix.stoneworld;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

@Mod("stoneworld")
@EventBusSubscriber(modid = "stoneworld")
public class StoneWorld {
    /**
     * Registers the common config spec; its ENABLE_ENDER_DRAGON and GENERATE_STARTER_TREE values
     * are the fallback whenever the per-world JSON file is missing or unreadable.
     */
    public StoneWorld(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, StoneWorldConfig.SPEC);
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Centre of the spherical spawn rooms in each dimension. With radius 4.5 a room spans y 124 to
     * 132, and offset -4 puts the floor at y 124, so players stand at y 125.
     */
    private static final BlockPos SPAWN_POS = new BlockPos(0, 128, 0);

    /**
     * Gson maps these public fields by name to the JSON keys. The no-argument constructor is for
     * deserialisation, and a key missing from the file leaves its field false.
     */
    public static class WorldSettings {
        public boolean enableEnderDragon;
        public boolean generateStarterTree;

        public WorldSettings() {}
        public WorldSettings(boolean dragon, boolean tree) {
            this.enableEnderDragon = dragon;
            this.generateStarterTree = tree;
        }
    }

    /**
     * Process-wide flags shared by every handler. They default to true, loadOrCreateWorldSettings
     * overwrites them, and onServerStopped restores them.
     */
    private static boolean activeDragonEnabled = true;
    private static boolean activeStarterTree = true;

    public static boolean isDragonEnabled() { return activeDragonEnabled; }
    public static boolean isStarterTreeEnabled() { return activeStarterTree; }

    /**
     * The client-only class is referenced only inside these method bodies, so the JVM resolves it
     * only when a method is called. The caller calls them only under a client dist check and
     * catches any Throwable.
     */
    private static class ClientHelper {
        private static boolean getCreationDragon() {
            return com.sellarix.stoneworld.client.StoneWorldCreationState.enableEnderDragon;
        }
        private static boolean getCreationTree() {
            return com.sellarix.stoneworld.client.StoneWorldCreationState.generateStarterTree;
        }
    }

    /**
     * Always inspects the Overworld's generator, whatever level is passed, so the Nether and End
     * of a stone world also count. It returns false for a non-flat generator and when the
     * Overworld is not available yet.
     */
    public static boolean isStoneWorld(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) return false;
        var generator = overworld.getChunkSource().getGenerator();
        if (generator instanceof FlatLevelSource flatGen) {
            return flatGen.settings().getLayersInfo().stream()
                .anyMatch(info -> info.getBlockState().is(Blocks.STONE));
        }
        return false;
    }

    /**
     * Precedence is: an existing file first, then the client's world-creation choices, then the
     * config. A missing file is written, so later loads of the same world reuse the first values.
     */
    private static void loadOrCreateWorldSettings(Path worldRoot) {
        Path settingsFile = worldRoot.resolve("stoneworld_settings.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        WorldSettings settings;

        if (Files.exists(settingsFile)) {
            try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
                // An empty file makes fromJson return null; the null checks further down then set
                // both flags to false.
                settings = gson.fromJson(reader, WorldSettings.class);
            } catch (Exception e) {
                LOGGER.error("[Stone World] Failed to read stoneworld_settings.json, falling back to config", e);
                // A malformed file falls back to config values for this run but is not rewritten,
                // so it fails the same way on the next load.
                settings = new WorldSettings(StoneWorldConfig.ENABLE_ENDER_DRAGON.get(), StoneWorldConfig.GENERATE_STARTER_TREE.get());
            }
        } else {
            // File does not exist. Use creation defaults if on client.
            boolean dragon = StoneWorldConfig.ENABLE_ENDER_DRAGON.get();
            boolean tree = StoneWorldConfig.GENERATE_STARTER_TREE.get();
            try {
                // On a dedicated server this check fails and the config values stay.
                if (net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
                    dragon = ClientHelper.getCreationDragon();
                    tree = ClientHelper.getCreationTree();
                }
            } catch (Throwable ignored) {
                // Not on client or safe classloading
            }
            // If the write below fails, the error is only logged. The flags still come from these
            // in-memory values, and the next load takes this missing-file path again.
            settings = new WorldSettings(dragon, tree);
            // Save the creation settings so the file exists
            try (java.io.Writer writer = Files.newBufferedWriter(settingsFile, StandardCharsets.UTF_8)) {
                gson.toJson(settings, writer);
                LOGGER.info("[Stone World] Created stoneworld_settings.json for this world (Dragon: {}, StarterTree: {})", dragon, tree);
            } catch (Exception e) {
                LOGGER.error("[Stone World] Failed to save stoneworld_settings.json", e);
            }
        }

        // Apply loaded settings to the active runtime variables
        activeDragonEnabled = (settings != null && settings.enableEnderDragon);
        activeStarterTree = (settings != null && settings.generateStarterTree);
    }

    @SubscribeEvent
    public static void onServerAboutToStart(net.neoforged.neoforge.event.server.ServerAboutToStartEvent event) {
        // Runs before levels load, so the flags are already set when onLevelLoad decides the End's
        // dragon state. It runs without the stone-world check, so any world gets a settings file.
        loadOrCreateWorldSettings(event.getServer().getWorldPath(LevelResource.ROOT));
        LOGGER.info("[Stone World] Initialized settings on ServerAboutToStart. Dragon: {}, Starter Tree: {}", activeDragonEnabled, activeStarterTree);
    }

    @SubscribeEvent
    public static void onServerStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        // Reset back to safe defaults when server stops
        activeDragonEnabled = true;
        activeStarterTree = true;
        LOGGER.info("[Stone World] Reset world settings on server stop.");
    }



    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel overworld = event.getServer().getLevel(Level.OVERWORLD);
        // Non-stone worlds stop here. Settings are reloaded from the file that the about-to-start
        // handler has normally written by now.
        if (overworld == null || !isStoneWorld(overworld)) return;

        loadOrCreateWorldSettings(event.getServer().getWorldPath(LevelResource.ROOT));
        LOGGER.info("[Stone World] Server started on Stone World. Dragon: {}, Starter Tree: {}", activeDragonEnabled, activeStarterTree);

        // Set Global Respawn Point based on Starter Tree setting
        BlockPos spawnBlock = activeStarterTree ? new BlockPos(0, 125, 2) : new BlockPos(0, 125, 0);
        float spawnYaw = activeStarterTree ? 180.0f : 0f;
        event.getServer().setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, spawnBlock, spawnYaw, 0.0f));

        // Fix Overworld Spawn
        if (overworld.getBlockState(SPAWN_POS).is(Blocks.STONE)) {
            for (int x = -4; x <= 4; x++) {
                for (int y = -4; y <= 4; y++) {
                    for (int z = -4; z <= 4; z++) {
                        // Keeps offsets within 4.5 of the centre. For example (4,2,0) gives about
                        // 4.47 and is carved, while (3,3,2) gives about 4.69 and stays stone.
                        if (Math.sqrt(x * x + y * y + z * z) <= 4.5) {
                            overworld.setBlock(SPAWN_POS.offset(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                }
            }
            // Stone floor of the spawn room at y=124
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    if (Math.sqrt(x * x + z * z) <= 4.5) {
                        overworld.setBlock(SPAWN_POS.offset(x, -4, z), Blocks.STONE.defaultBlockState(), 3);
                    }
                }
            }
            // (4,128,0) lies inside the carved sphere. FACING west attaches the torch to the stone
            // wall at x 5 and points it into the room.
            overworld.setBlock(SPAWN_POS.east(4), Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.WEST), 3);
            
            // Spawn Starter Tree if enabled
            if (activeStarterTree) {
                // Tree location: Center of the room, on the ground
                overworld.setBlock(new BlockPos(0, 124, 0), Blocks.DIRT.defaultBlockState(), 3); // Dirt under log
                // The trunk runs from y 125 to 129 and replaces the carved air at the room centre.
                for (int y = 125; y <= 129; y++) overworld.setBlock(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
                
                // Leaves
                for (int y = 127; y <= 128; y++) {
                    for (int x = -2; x <= 2; x++) {
                        for (int z = -2; z <= 2; z++) {
                            if (Math.abs(x) == 2 && Math.abs(z) == 2) continue;
                            BlockPos lp = new BlockPos(x, y, z);
                            if (overworld.getBlockState(lp).isAir()) {
                                overworld.setBlock(lp, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, Math.min(7, Math.abs(x)+Math.abs(z))), 3);
                            }
                        }
                    }
                }
                // Plus-shaped layer at y 129; its centre is the top log, so only the four arms get
                // leaves with distance 1.
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (Math.abs(x) == 1 && Math.abs(z) == 1) continue;
                        BlockPos lp = new BlockPos(x, 129, z);
                        if (overworld.getBlockState(lp).isAir()) overworld.setBlock(lp, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1), 3);
                    }
                }
                // Plus-shaped cap at y 130, including the block directly above the top log, each
                // leaf with distance 1.
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (Math.abs(x) == 1 && Math.abs(z) == 1) continue;
                        BlockPos lp = new BlockPos(x, 130, z);
                        if (overworld.getBlockState(lp).isAir()) overworld.setBlock(lp, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1), 3);
                    }
                }
            }
        }

        // Fix Nether Spawn
        ServerLevel nether = event.getServer().getLevel(Level.NETHER);
        // Same one-time check as the Overworld room: the sphere is carved only while the centre is
        // still netherrack, then given a netherrack floor.
        if (nether != null && nether.getBlockState(SPAWN_POS).is(Blocks.NETHERRACK)) {
            for (int x = -4; x <= 4; x++) {
                for (int y = -4; y <= 4; y++) {
                    for (int z = -4; z <= 4; z++) {
                        if (Math.sqrt(x * x + y * y + z * z) <= 4.5) {
                            nether.setBlock(SPAWN_POS.offset(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                }
            }
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    if (Math.sqrt(x * x + z * z) <= 4.5) {
                        nether.setBlock(SPAWN_POS.offset(x, -4, z), Blocks.NETHERRACK.defaultBlockState(), 3);
                    }
                }
            }
        }

        // Enable/Disable Ender Dragon Fight in the End
        ServerLevel endDimension = event.getServer().getLevel(Level.END);
        if (endDimension != null) {
            // Removing each End player from the fight before clearing it drops them from the
            // fight's player tracking. Dragons already present are then discarded.
            if (!activeDragonEnabled) {
                // Remove fight data
                if (endDimension.getDragonFight() != null) {
                    for (ServerPlayer player : endDimension.players()) {
                        endDimension.getDragonFight().removePlayer(player);
                    }
                }
                endDimension.setDragonFight(null);
                
                // Kill all Ender Dragons
                for (net.minecraft.world.entity.boss.enderdragon.EnderDragon dragon : endDimension.getDragons()) {
                    dragon.discard();
                }
            } else {
                if (endDimension.getDragonFight() == null && endDimension.dimensionType().hasEnderDragonFight()) {
                    // computeIfAbsent returns the fight saved in the End's data storage, or a new
                    // one, which is then initialised with the seed and the origin.
                    EnderDragonFight fight = endDimension.getDataStorage().computeIfAbsent(EnderDragonFight.TYPE);
                    fight.init(endDimension, endDimension.getSeed(), BlockPos.ZERO);
                    endDimension.setDragonFight(fight);
                }
            }

            // Fix End Spawn
            int floorY = 61;
            BlockPos endSpawn = activeDragonEnabled
                ? new BlockPos(0, floorY + 4, 125)
                : SPAWN_POS;
            // One-time gate: after carving, the room centre is air, so the dome, podium and spikes
            // are built only on the first start.
            if (endDimension.getBlockState(endSpawn).is(Blocks.END_STONE)) {
                if (activeDragonEnabled) {
                    // Pre-generate chunks so the dome landing zone works
                    for (int cx = -7; cx <= 7; cx++) {
                        for (int cz = -7; cz <= 8; cz++) {
                            endDimension.getChunk(cx, cz);
                        }
                    }
                    
                    BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
                    
                    // Carve a dome of air above the floor
                    int domeRadius = 105;
                    int rDome2 = domeRadius * domeRadius;
                    for (int y = floorY + 1; y <= floorY + domeRadius; y++) {
                        int dy = y - floorY;
                        int r2 = rDome2 - dy * dy;
                        int rx = (int) Math.sqrt(r2);
                        for (int x = -rx; x <= rx; x++) {
                            int rz = (int) Math.sqrt(r2 - x * x);
                            for (int z = -rz; z <= rz; z++) {
                                mpos.set(x, y, z);
                                endDimension.setBlock(mpos, Blocks.AIR.defaultBlockState(), 2);
                            }
                        }
                    }
                    
                    // Places the exit podium on the dome floor at (0,61,0); the false argument
                    // builds its portal inactive.
                    net.minecraft.world.level.levelgen.feature.EndPodiumFeature podium = new net.minecraft.world.level.levelgen.feature.EndPodiumFeature(false);
                    podium.place(net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration.NONE, endDimension, endDimension.getChunkSource().getGenerator(), net.minecraft.util.RandomSource.create(), new BlockPos(0, floorY, 0));

                    // Spikes come from the level's own spike list. Each is rebuilt as a filled
                    // obsidian column from the floor to height-1, and the +1 in the radius test
                    // widens the disc. For example, with radius 3, (3,1) at 10 is included and
                    // (3,2) at 13 is not.
                    java.util.List<net.minecraft.world.level.levelgen.feature.EndSpikeFeature.EndSpike> spikes = net.minecraft.world.level.levelgen.feature.EndSpikeFeature.getSpikesForLevel(endDimension);
                    for (net.minecraft.world.level.levelgen.feature.EndSpikeFeature.EndSpike spike : spikes) {
                        int radius = spike.getRadius();
                        int cx = spike.getCenterX();
                        int cz = spike.getCenterZ();
                        int height = spike.getHeight();

                        for (int px = cx - radius; px <= cx + radius; px++) {
                            for (int pz = cz - radius; pz <= cz + radius; pz++) {
                                if ((px - cx) * (px - cx) + (pz - cz) * (pz - cz) <= radius * radius + 1) {
                                    for (int py = floorY; py < height; py++) {
                                        mpos.set(px, py, pz);
                                        endDimension.setBlock(mpos, Blocks.OBSIDIAN.defaultBlockState(), 2);
                                    }
                                }
                            }
                        }

                        // Caps each spike with bedrock, puts fire on top, and places an end
                        // crystal centred above the spike at height+1.
                        mpos.set(cx, height, cz);
                        endDimension.setBlock(mpos, Blocks.BEDROCK.defaultBlockState(), 2);
                        mpos.set(cx, height + 1, cz);
                        endDimension.setBlock(mpos, net.minecraft.world.level.block.FireBlock.getState(endDimension, mpos), 2);

                        net.minecraft.world.entity.boss.enderdragon.EndCrystal crystal = net.minecraft.world.entity.EntityType.END_CRYSTAL.create(endDimension, net.minecraft.world.entity.EntitySpawnReason.STRUCTURE);
                        if (crystal != null) {
                            crystal.setPos(cx + 0.5, height + 1.0, cz + 0.5);
                            crystal.setShowBottom(true);
                            endDimension.addFreshEntity(crystal);
                        }
                        
                        // Guarded spikes get a 5x5 cage of iron bars four blocks high, with walls
                        // where |dx| or |dz| is 2 and a full top layer at dy 3. Connection flags
                        // join bars along each wall: at (2,0) bars connect north and south, and at
                        // corner (2,2) north and west.
                        if (spike.isGuarded()) {
                            for (int dx = -2; dx <= 2; dx++) {
                                for (int dz = -2; dz <= 2; dz++) {
                                    for (int dy = 0; dy <= 3; dy++) {
                                        boolean isXSide = Math.abs(dx) == 2;
                                        boolean isZSide = Math.abs(dz) == 2;
                                        boolean top = dy == 3;
                                        if (isXSide || isZSide || top) {
                                            boolean xEdge = dx == -2 || dx == 2 || top;
                                            boolean zEdge = dz == -2 || dz == 2 || top;
                                            mpos.set(cx + dx, height + dy, cz + dz);
                                            endDimension.setBlock(mpos, Blocks.IRON_BARS.defaultBlockState()
                                                .setValue(net.minecraft.world.level.block.IronBarsBlock.NORTH, xEdge && dz != -2)
                                                .setValue(net.minecraft.world.level.block.IronBarsBlock.SOUTH, xEdge && dz != 2)
                                                .setValue(net.minecraft.world.level.block.IronBarsBlock.WEST, zEdge && dx != -2)
                                                .setValue(net.minecraft.world.level.block.IronBarsBlock.EAST, zEdge && dx != 2), 2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // The spawn room is carved here for both End layouts, with an end stone floor and
                // a torch on the north wall facing south into the room.
                for (int x = -4; x <= 4; x++) {
                    for (int y = -4; y <= 4; y++) {
                        for (int z = -4; z <= 4; z++) {
                            if (Math.sqrt(x * x + y * y + z * z) <= 4.5) {
                                endDimension.setBlock(endSpawn.offset(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                            }
                        }
                    }
                }
                for (int x = -4; x <= 4; x++) {
                    for (int z = -4; z <= 4; z++) {
                        if (Math.sqrt(x * x + z * z) <= 4.5) {
                            endDimension.setBlock(endSpawn.offset(x, -4, z), Blocks.END_STONE.defaultBlockState(), 3);
                        }
                    }
                }
                endDimension.setBlock(endSpawn.north(4), Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.SOUTH), 3);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Repeats the End fight setup each time a level loads, using the flags already set at
        // server about-to-start. It applies only to the End of a stone world.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (isStoneWorld(serverLevel) && serverLevel.dimension() == Level.END) {
            if (!activeDragonEnabled) {
                if (serverLevel.getDragonFight() != null) {
                    for (ServerPlayer player : serverLevel.players()) {
                        serverLevel.getDragonFight().removePlayer(player);
                    }
                }
                serverLevel.setDragonFight(null);
                for (net.minecraft.world.entity.boss.enderdragon.EnderDragon dragon : serverLevel.getDragons()) {
                    dragon.discard();
                }
            } else {
                if (serverLevel.getDragonFight() == null && serverLevel.dimensionType().hasEnderDragonFight()) {
                    EnderDragonFight fight = serverLevel.getDataStorage().computeIfAbsent(EnderDragonFight.TYPE);
                    fight.init(serverLevel, serverLevel.getSeed(), BlockPos.ZERO);
                    serverLevel.setDragonFight(fight);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Cancels every portal frame activation in a stone world, in any dimension.
        if (isStoneWorld(level)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (isStoneWorld(serverLevel)) {
            // With the dragon off, every dragon joining a stone-world level is discarded and its
            // join cancelled.
            if (!activeDragonEnabled) {
                if (event.getEntity() instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon dragon) {
                    dragon.discard();
                    event.setCanceled(true);
                }
            } else {
                if (event.getEntity() instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon dragon) {
                    // Force the dragon down from the roof if it is spawning in the end island
                    if (serverLevel.dimension() == Level.END && dragon.getY() > 170) {
                        dragon.setPos(0, 80, 0);
                        dragon.setDeltaMovement(Vec3.ZERO);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isStoneWorld(player.level())) return;

        // The compound is put back even when it is new, so the "stoneworld_joined" flag written
        // below is stored with the player.
        CompoundTag rootData = player.getPersistentData();
        CompoundTag persistentData = rootData.getCompound("PlayerPersisted").orElse(new CompoundTag());
        rootData.put("PlayerPersisted", persistentData);

        boolean hasJoinedBefore = persistentData.getBoolean("stoneworld_joined").orElse(false);
        // Runs only on a player's first login to this world. It then teleports the player into the
        // spawn room, facing the trunk when the tree exists and keeping the current yaw otherwise.
        if (!hasJoinedBefore) {
            persistentData.putBoolean("stoneworld_joined", true);
            // Dynamically adjust spawn position and facing direction
            double spawnZ = activeStarterTree ? 2.5 : 0.5;
            float spawnYaw = activeStarterTree ? 180.0f : player.getYRot();
            Vec3 pos = new Vec3(0.5, 125, spawnZ);
            net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                player.level(), pos, Vec3.ZERO, spawnYaw, player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
            );
            player.teleport(transition);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isStoneWorld(player.level())) return;

        // Checks the player's height every tick, after the player's own update.
        if (player.level().dimension() == Level.OVERWORLD) {
            // Above the ceiling: back to spawn. Below the floor: drop into the Nether.
            if (player.getY() >= 383) {
                double spawnZ = activeStarterTree ? 2.5 : 0.5;
                float spawnYaw = activeStarterTree ? 180.0f : player.getYRot();
                Vec3 pos = new Vec3(0.5, 125, spawnZ);
                net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                    player.level(), pos, Vec3.ZERO, spawnYaw, player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                );
                player.teleport(transition);
            } else if (player.getY() <= -63) {
                ServerLevel nether = player.level().getServer().getLevel(Level.NETHER);
                if (nether != null) {
                    CompoundTag rootData = player.getPersistentData();
                    CompoundTag persistentData = rootData.getCompound("PlayerPersisted").orElse(new CompoundTag());
                    persistentData.putDouble("ow_entry_x", player.getX());
                    // A fixed -61 rather than the player's Y keeps the return point two blocks
                    // above this -63 trigger.
                    persistentData.putDouble("ow_entry_y", -61.0); // Height used when returning from the Nether
                    persistentData.putDouble("ow_entry_z", player.getZ());
                    rootData.put("PlayerPersisted", persistentData);

                    Vec3 pos = new Vec3(0.5, 125, 0.5);
                    net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                        nether, pos, Vec3.ZERO, player.getYRot(), player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                    );
                    player.teleport(transition);
                }
            }
        } else if (player.level().dimension() == Level.NETHER) {
            // Normal Nether ceiling boundary logic
            if (player.getY() >= 253) {
                ServerLevel overworld = player.level().getServer().getLevel(Level.OVERWORLD);
                if (overworld != null) {
                    CompoundTag rootData = player.getPersistentData();
                    CompoundTag persistentData = rootData.getCompound("PlayerPersisted").orElse(new CompoundTag());
                    
                    // Retrieve dynamic return coordinates based on active starter tree state
                    double defaultZ = activeStarterTree ? 2.5 : 0.5;
                    double returnX = persistentData.getDouble("ow_entry_x").orElse(0.5);
                    double returnY = persistentData.getDouble("ow_entry_y").orElse(-61.0);
                    double returnZ = persistentData.getDouble("ow_entry_z").orElse(defaultZ);
                    Vec3 pos = new Vec3(returnX, returnY, returnZ);
                    // Stone closes the dug shaft under the return point, so the player does not fall back to the trigger.
                    BlockPos floorPos = BlockPos.containing(returnX, returnY - 1, returnZ);
                    if (overworld.getBlockState(floorPos).isAir()) overworld.setBlock(floorPos, Blocks.STONE.defaultBlockState(), 3);

                    net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                        overworld, pos, Vec3.ZERO, player.getYRot(), player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                    );
                    player.teleport(transition);
                }
            } else if (player.getY() <= 1) {
                // Bottom of the Nether leads to the End
                ServerLevel endDimension = player.level().getServer().getLevel(Level.END);
                if (endDimension != null) {
                    CompoundTag rootData = player.getPersistentData();
                    CompoundTag persistentData = rootData.getCompound("PlayerPersisted").orElse(new CompoundTag());
                    persistentData.putDouble("nether_entry_x", player.getX());
                    persistentData.putDouble("nether_entry_y", 3.0); // Height used when returning from the End
                    persistentData.putDouble("nether_entry_z", player.getZ());
                    rootData.put("PlayerPersisted", persistentData);

                    // Arrival point in the End depends on the Ender Dragon setting
                    double targetZ = activeDragonEnabled ? 125.5 : 0.5;
                    double targetY = activeDragonEnabled ? 62 : 125;
                    float targetYaw = activeDragonEnabled ? 180.0f : player.getYRot();
                    Vec3 pos = new Vec3(0.5, targetY, targetZ);
                          net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                              endDimension, pos, Vec3.ZERO, targetYaw, player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                          );
                    player.teleport(transition);
                }
            }
        } else if (player.level().dimension() == Level.END) {
            // Runs once per End player per tick. A dragon egg found at (0,256,0) is moved onto the
            // podium at (0,65,0), and dragons above y 170 are pulled back down.
            if (activeDragonEnabled) {
                ServerLevel endLevel = player.level();
                // Move a dragon egg that landed on the roof into the arena
                BlockPos roofPos = new BlockPos(0, 256, 0);
                if (endLevel.getBlockState(roofPos).is(Blocks.DRAGON_EGG)) {
                    endLevel.setBlockAndUpdate(roofPos, Blocks.AIR.defaultBlockState());
                    endLevel.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.DRAGON_EGG.defaultBlockState());
                }

                // Force the dragon down from the roof if it is flying above the end island
                for (net.minecraft.world.entity.boss.enderdragon.EnderDragon dragon : endLevel.getDragons()) {
                    if (dragon.getY() > 170) {
                        dragon.setPos(0, 80, 0);
                        dragon.setDeltaMovement(Vec3.ZERO);
                    }
                }
            }

            // Ceiling teleport trigger is at y >= 253
            // Void/Floor teleport trigger is near the bottom (y <= 1)
            if (player.getY() >= 253) {
                ServerLevel nether = player.level().getServer().getLevel(Level.NETHER);
                if (nether != null) {
                    CompoundTag rootData = player.getPersistentData();
                    CompoundTag persistentData = rootData.getCompound("PlayerPersisted").orElse(new CompoundTag());
                    double returnX = persistentData.getDouble("nether_entry_x").orElse(0.5);
                    double returnY = persistentData.getDouble("nether_entry_y").orElse(3.0);
                    double returnZ = persistentData.getDouble("nether_entry_z").orElse(0.5);
                    Vec3 pos = new Vec3(returnX, returnY, returnZ);
                    // Netherrack closes the dug shaft under the return point, so the player does not fall back to the trigger.
                    BlockPos floorPos = BlockPos.containing(returnX, returnY - 1, returnZ);
                    if (nether.getBlockState(floorPos).isAir()) nether.setBlock(floorPos, Blocks.NETHERRACK.defaultBlockState(), 3);

                    net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                        nether, pos, Vec3.ZERO, player.getYRot(), player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                    );
                    player.teleport(transition);
                }
            } else if (player.getY() <= 1) {
                // With the dragon enabled the End floor is not an exit, so this tick ends here.
                if (activeDragonEnabled) return;
                ServerLevel targetLevel = null;
                Vec3 targetCoords = null;
                
                // Use the player's respawn point if it is a bed or respawn anchor
                net.minecraft.server.level.ServerPlayer.RespawnConfig respawnConfig = player.getRespawnConfig();
                // A saved respawn point is used only if its block is still a bed or a respawn
                // anchor. The player is placed on that block's own Y, centred on X and Z.
                if (respawnConfig != null && respawnConfig.respawnData() != null) {
                    net.minecraft.world.level.storage.LevelData.RespawnData respawnData = respawnConfig.respawnData();
                    ResourceKey<Level> respawnDim = respawnData.dimension();
                    BlockPos respawnPos = respawnData.pos();
                    
                    if (respawnDim != null && respawnPos != null) {
                        targetLevel = player.level().getServer().getLevel(respawnDim);
                        if (targetLevel != null) {
                            BlockState spawnBlock = targetLevel.getBlockState(respawnPos);
                            boolean isBed = spawnBlock.is(net.minecraft.tags.BlockTags.BEDS);
                            boolean isAnchor = spawnBlock.getBlock() instanceof net.minecraft.world.level.block.RespawnAnchorBlock;
                            if (isBed || isAnchor) {
                                targetCoords = new Vec3(respawnPos.getX() + 0.5, respawnPos.getY(), respawnPos.getZ() + 0.5);
                            }
                        }
                    }
                }
                
                // Fallback to Overworld Spawn point if no bed/anchor or no global spawn is set
                if (targetCoords == null) {
                    targetLevel = player.level().getServer().getLevel(Level.OVERWORLD);
                    double spawnZ = activeStarterTree ? 2.5 : 0.5;
                    targetCoords = new Vec3(0.5, 125, spawnZ);
                }
                
                // If the chosen level cannot be found, there is no teleport and the check repeats
                // next tick.
                if (targetLevel != null) {
                    net.minecraft.world.level.portal.TeleportTransition transition = new net.minecraft.world.level.portal.TeleportTransition(
                        targetLevel, targetCoords, Vec3.ZERO, player.getYRot(), player.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING
                    );
                    player.teleport(transition);
                }

            }
        }
    }

}
