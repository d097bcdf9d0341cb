/*
 * Checks what starting a world does: which source fills the settings file, the config on a
 * dedicated server, the creation choices on the client or a file already there. It also checks
 * that other presets get only that file and covers the overworld room with its optional tree, the
 * Nether room, the End with or without the dragon fight, and the flag reset on stop. settings()
 * strips all whitespace so the JSON compares as one compact string.
 */
package com.sellarix.stoneworld;

import com.sellarix.stoneworld.client.StoneWorldCreationState;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;

import static net.minecraft.world.level.Level.END;
import static net.minecraft.world.level.Level.NETHER;
import static net.minecraft.world.level.Level.OVERWORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerStartTest extends HostTest {
    private String settings() throws Exception { return Files.readString(world().resolve("stoneworld_settings.json")).replaceAll("\\s", ""); }

    @Test
    void settingsFileComesFromTheConfigOnADedicatedServerAndFromTheCreationChoicesOnTheClient() throws Exception {
        // The dedicated start ignores this creation choice, so the file still says true.
        StoneWorldCreationState.enableEnderDragon = false;
        start(STONE_WORLD);
        assertEquals("{\"enableEnderDragon\":true,\"generateStarterTree\":true}", settings());

        // The file is removed so the next start writes it afresh; the creation state is still
        // false from above and now applies.
        Files.delete(world().resolve("stoneworld_settings.json"));
        FMLEnvironment.dist = Dist.CLIENT;
        start(STONE_WORLD);
        assertEquals("{\"enableEnderDragon\":false,\"generateStarterTree\":true}", settings());
    }

    @Test
    void anExistingFileWinsAndAnUnreadableOneFallsBackToTheConfigAndIsLeftAsItIs() throws Exception {
        startStoneWorld(false, false).stop();
        // A second start on the same world reads the false, false file left by the first, not the
        // config's true values.
        start(STONE_WORLD);
        assertFalse(StoneWorld.isDragonEnabled() || StoneWorld.isStarterTreeEnabled());

        Path file = world().resolve("stoneworld_settings.json");
        Files.writeString(file, "{not json");
        // Unparsable JSON makes the start fall back to the config's true values without rewriting
        // the file.
        start(STONE_WORLD);
        assertTrue(StoneWorld.isDragonEnabled() && StoneWorld.isStarterTreeEnabled());
        assertEquals("{not json", Files.readString(file));
    }

    @Test
    void aWorldOfAnotherPresetGetsASettingsFileAndNothingElse() throws Exception {
        MinecraftServer server = start("minecraft:normal");
        assertTrue(Files.exists(world().resolve("stoneworld_settings.json")));
        assertFalse(StoneWorld.isStoneWorld(server.getLevel(OVERWORLD)));
        assertEquals(BlockPos.ZERO, server.getRespawnData().pos());
        assertBlock(Blocks.AIR, server, OVERWORLD, 0, 128, 0);
        assertNull(server.getLevel(END).getDragonFight());
    }

    @Test
    void startCarvesTheRoomsAndGrowsTheTreeOnce() throws Exception {
        MinecraftServer server = startStoneWorld(false, true);
        // With the tree, the respawn point sits two blocks off the trunk at z 2, facing 180.
        assertEquals(new BlockPos(0, 125, 2), server.getRespawnData().pos());
        assertEquals(180f, server.getRespawnData().yaw());
        assertBlock(Blocks.AIR, server, OVERWORLD, 2, 126, 0);
        // The room reaches x 4: there is air at x 2, a stone wall at x 5 and a stone floor at y
        // 124, except for the dirt under the five-log trunk.
        assertBlock(Blocks.STONE, server, OVERWORLD, 5, 128, 0);
        assertBlock(Blocks.STONE, server, OVERWORLD, 3, 124, 0);
        assertBlock(Blocks.DIRT, server, OVERWORLD, 0, 124, 0);
        for (int y = 125; y <= 129; y++) assertBlock(Blocks.OAK_LOG, server, OVERWORLD, 0, y, 0);
        ServerLevel overworld = server.getLevel(OVERWORLD);
        // Leaves two blocks from the trunk carry distance 2, the corner at 2,127,2 stays empty,
        // and a leaf caps the trunk at y 130.
        assertEquals(Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 2), overworld.getBlockState(new BlockPos(2, 128, 0)));
        assertBlock(Blocks.AIR, server, OVERWORLD, 2, 127, 2);
        assertBlock(Blocks.OAK_LEAVES, server, OVERWORLD, 0, 130, 0);
        // The torch hangs on the x 4 wall facing west, into the room.
        assertEquals(Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.WEST), overworld.getBlockState(new BlockPos(4, 128, 0)));
        // The Nether gets a room too, with air at y 128 between netherrack at y 124 and y 133.
        assertBlock(Blocks.AIR, server, NETHER, 0, 128, 0);
        assertBlock(Blocks.NETHERRACK, server, NETHER, 0, 124, 0);
        assertBlock(Blocks.NETHERRACK, server, NETHER, 0, 133, 0);

        // Blocks changed after the first start survive a restart, so the rooms are carved only
        // once.
        overworld.setBlock(new BlockPos(2, 126, 0), Blocks.DIRT.defaultBlockState(), 3);
        server.getLevel(NETHER).setBlock(new BlockPos(2, 126, 0), Blocks.DIRT.defaultBlockState(), 3);
        server.stop();
        server.start();
        assertBlock(Blocks.DIRT, server, OVERWORLD, 2, 126, 0);
        assertBlock(Blocks.DIRT, server, NETHER, 2, 126, 0);
    }

    @Test
    void withoutTheTreeTheRoomIsEmptyAndTheSpawnIsAtItsCentre() throws Exception {
        MinecraftServer server = startStoneWorld(false, false);
        // Without the tree, the respawn point is the room's centre facing 0, and y 126 above the
        // stone floor is empty.
        assertEquals(new BlockPos(0, 125, 0), server.getRespawnData().pos());
        assertEquals(0f, server.getRespawnData().yaw());
        assertBlock(Blocks.AIR, server, OVERWORLD, 0, 126, 0);
        assertBlock(Blocks.STONE, server, OVERWORLD, 0, 124, 0);
    }

    @Test
    void withTheDragonTheEndGetsItsFightDomePodiumAndSpikes() throws Exception {
        MinecraftServer server = startStoneWorld(true, true);
        ServerLevel end = server.getLevel(END);
        assertSame(end.getDataStorage().computeIfAbsent(EnderDragonFight.TYPE), end.getDragonFight());
        // These are sample arena points: air at 100,62,0, end stone at 0,61,50 and 0,167,0, and
        // the bedrock podium at 0,64,0.
        assertBlock(Blocks.AIR, server, END, 100, 62, 0);
        assertBlock(Blocks.END_STONE, server, END, 0, 61, 50);
        assertBlock(Blocks.END_STONE, server, END, 0, 167, 0);
        assertBlock(Blocks.BEDROCK, server, END, 0, 64, 0);
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(end)) {
            int x = spike.getCenterX(), z = spike.getCenterZ(), top = spike.getHeight();
            // Each spike ends in obsidian, with a bedrock cap at its height and fire above it, and
            // a crystal centred on the block over the cap.
            assertBlock(Blocks.OBSIDIAN, server, END, x, top - 1, z);
            assertBlock(Blocks.BEDROCK, server, END, x, top, z);
            assertBlock(Blocks.FIRE, server, END, x, top + 1, z);
            assertTrue(end.getAllEntities().stream().anyMatch(e -> e instanceof EndCrystal && e.getX() == x + 0.5 && e.getY() == top + 1 && e.getZ() == z + 0.5));
            // Guarded spikes get iron bars two blocks east, and the bars at cap height join
            // north-south only.
            assertBlock(spike.isGuarded() ? Blocks.IRON_BARS : Blocks.AIR, server, END, x + 2, top + 3, z);
            if (spike.isGuarded()) assertEquals(Blocks.IRON_BARS.defaultBlockState().setValue(IronBarsBlock.NORTH, true).setValue(IronBarsBlock.SOUTH, true)
                .setValue(IronBarsBlock.WEST, false).setValue(IronBarsBlock.EAST, false), end.getBlockState(new BlockPos(x + 2, top, z)));
        }
        // An arrival room stands at the edge, with air at 0,65,125 over end stone at y 61, lit by
        // a south-facing torch at z 121.
        assertBlock(Blocks.AIR, server, END, 0, 65, 125);
        assertBlock(Blocks.END_STONE, server, END, 0, 61, 125);
        assertEquals(Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.SOUTH), end.getBlockState(new BlockPos(0, 65, 121)));
    }

    @Test
    void withoutTheDragonTheEndHasNoFightNoDragonAndARoomAtTheCentre() throws Exception {
        MinecraftServer server = stoneWorld(false, true);
        ServerLevel end = server.getLevel(END);
        // A fight and a dragon are put in before start, so the test shows start removing them.
        end.setDragonFight(new EnderDragonFight());
        end.getAllEntities().add(new EnderDragon(end));
        server.start();
        assertNull(end.getDragonFight());
        assertTrue(end.getDragons().isEmpty());
        // Instead of the arena, the End gets a centre room with an end stone floor and a torch at
        // 0,128,-4, and 0,65,125 stays solid.
        assertBlock(Blocks.AIR, server, END, 0, 128, 0);
        assertBlock(Blocks.END_STONE, server, END, 0, 124, 0);
        assertBlock(Blocks.WALL_TORCH, server, END, 0, 128, -4);
        assertBlock(Blocks.END_STONE, server, END, 0, 65, 125);
    }

    @Test
    void stopResetsBothFlagsToTrue() throws Exception {
        MinecraftServer server = startStoneWorld(false, false);
        server.stop();
        assertTrue(StoneWorld.isDragonEnabled() && StoneWorld.isStarterTreeEnabled());
    }
}
