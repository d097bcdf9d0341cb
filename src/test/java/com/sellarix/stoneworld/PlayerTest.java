/*
 * Follows a logged-in player through a Stone World: the first spawn, travel between dimensions by
 * reaching the top or floor of each, and where the End floor sends them. It also covers the dragon
 * route into the arena, the End egg and dragons, and blocked dragons and portals when the dragon
 * is off, then checks that minecraft:normal is left alone. A tick applies the height rules, so
 * each move goes through moveAndTick.
 */
package com.sellarix.stoneworld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static net.minecraft.world.level.Level.END;
import static net.minecraft.world.level.Level.NETHER;
import static net.minecraft.world.level.Level.OVERWORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerTest extends HostTest {
    private static void assertAt(ServerPlayer player, net.minecraft.resources.ResourceKey<Level> dimension, double x, double y, double z) {
        assertEquals(dimension, player.level().dimension());
        assertEquals(new Vec3(x, y, z), new Vec3(player.getX(), player.getY(), player.getZ()));
    }

    private static void moveAndTick(ServerPlayer player, double x, double y, double z) {
        player.setPos(x, y, z);
        player.tick();
    }

    @Test
    void firstLoginPutsThePlayerInTheSpawnRoomOnce() throws Exception {
        MinecraftServer server = startStoneWorld(false, true);
        ServerPlayer player = server.login("Alex");
        // 0.5 and 2.5 centre the player on the respawn block 0,125,2, and the yaw of 180 matches
        // that respawn point's facing.
        assertAt(player, OVERWORLD, 0.5, 125, 2.5);
        assertEquals(180f, player.getYRot());
        player.setPos(7, 125, 7);
        // A second login leaves the player where they are, because the spawn-room placement
        // happens only on the first login.
        server.login("Alex");
        assertAt(player, OVERWORLD, 7, 125, 7);
    }

    @Test
    void travelByHeightWithoutTheDragonKeepsTheEntryPoints() throws Exception {
        MinecraftServer server = startStoneWorld(false, false);
        ServerPlayer player = server.login("Alex");
        assertAt(player, OVERWORLD, 0.5, 125, 0.5);
        // The shafts the player digs down to each floor stay open below the return points.
        server.getLevel(OVERWORLD).setBlock(new BlockPos(10, -62, 20), Blocks.AIR.defaultBlockState(), 3);
        server.getLevel(NETHER).setBlock(new BlockPos(-5, 2, 6), Blocks.AIR.defaultBlockState(), 3);
        // Reaching y 383 in the overworld sends the player back to the spawn room, not to another
        // dimension.
        moveAndTick(player, 10, 383, 20);
        assertAt(player, OVERWORLD, 0.5, 125, 0.5);
        // Floors lead down: overworld y -63 leads to the Nether room and Nether y 1 to the End
        // room, both at 0.5, 125, 0.5.
        moveAndTick(player, 10, -63, 20);
        assertAt(player, NETHER, 0.5, 125, 0.5);
        moveAndTick(player, -5, 1, 6);
        assertAt(player, END, 0.5, 125, 0.5);
        moveAndTick(player, 40, 253, 40);
        // Going up lands the player two blocks above where they left, here y 3 after leaving the
        // Nether at y 1, and refills the block under them that the setBlock above cleared; the
        // overworld return works the same way.
        assertAt(player, NETHER, -5, 3, 6);
        assertBlock(Blocks.NETHERRACK, server, NETHER, -5, 2, 6);
        moveAndTick(player, -5, 253, 6);
        assertAt(player, OVERWORLD, 10, -61, 20);
        assertBlock(Blocks.STONE, server, OVERWORLD, 10, -62, 20);
    }

    @Test
    void theEndFloorLeadsToAStandingBedOrAnchorElseToTheSpawn() throws Exception {
        MinecraftServer server = startStoneWorld(false, false);
        ServerLevel overworld = server.getLevel(OVERWORLD);
        ServerPlayer player = server.login("Alex");
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(OVERWORLD, new BlockPos(30, 200, 30), 0, 0)));
        for (var block : new net.minecraft.world.level.block.Block[] {Blocks.RED_BED, Blocks.RESPAWN_ANCHOR, Blocks.STONE}) {
            overworld.setBlock(new BlockPos(30, 200, 30), block.defaultBlockState(), 3);
            player.teleport(new TeleportTransition(server.getLevel(END), Vec3.ZERO, Vec3.ZERO, 0, 0, p -> {}));
            // Each pass starts back in the End. Reaching y 1 there leads to the respawn block
            // while it is a bed or anchor, and to the spawn room once it is stone.
            moveAndTick(player, 3, 1, 3);
            if (block == Blocks.STONE) assertAt(player, OVERWORLD, 0.5, 125, 0.5);
            else assertAt(player, OVERWORLD, 30.5, 200, 30.5);
        }
    }

    @Test
    void withTheDragonTheNetherFloorLeadsToTheArenaAndTheEndFloorDoesNothing() throws Exception {
        MinecraftServer server = startStoneWorld(true, true);
        ServerPlayer player = server.login("Alex");
        player.teleport(new TeleportTransition(server.getLevel(NETHER), Vec3.ZERO, Vec3.ZERO, 0, 0, p -> {}));
        moveAndTick(player, 9, 253, 9);
        // With the dragon on, the Nether top leads to the overworld at y -61, above the spawn
        // point's x and z.
        assertAt(player, OVERWORLD, 0.5, -61, 2.5);
        // Two drops in a row end in the End at 0.5, 62, 125.5 facing 180; a further drop to the
        // End floor leaves the player where they are.
        moveAndTick(player, 0, -63, 0);
        moveAndTick(player, 0, 1, 0);
        assertAt(player, END, 0.5, 62, 125.5);
        assertEquals(180f, player.getYRot());
        moveAndTick(player, 0, 1, 0);
        assertAt(player, END, 0, 1, 0);
    }

    @Test
    void inTheEndTheEggComesDownAndHighDragonsAreBroughtBack() throws Exception {
        MinecraftServer server = startStoneWorld(true, true);
        ServerLevel end = server.getLevel(END);
        end.setBlock(new BlockPos(0, 256, 0), Blocks.DRAGON_EGG.defaultBlockState(), 3);
        EnderDragon flying = new EnderDragon(end);
        // This dragon goes straight into the entity list, bypassing addFreshEntity, so only the
        // player's tick below can move it.
        end.getAllEntities().add(flying);
        flying.setPos(10, 200, 10);
        flying.setDeltaMovement(new Vec3(1, 1, 1));
        EnderDragon joining = new EnderDragon(end);
        joining.setPos(0, 171, 0);
        assertTrue(end.addFreshEntity(joining));
        // A dragon added through addFreshEntity at y 171 is placed at y 80.
        assertEquals(80, joining.getY());
        ServerPlayer player = server.login("Alex");
        player.teleport(new TeleportTransition(end, new Vec3(0, 100, 0), Vec3.ZERO, 0, 0, p -> {}));
        player.tick();
        // One tick of a player in the End moves the egg from 0,256,0 down to 0,65,0 and brings the
        // high dragon to 0,80,0 with its motion cleared.
        assertBlock(Blocks.AIR, server, END, 0, 256, 0);
        assertBlock(Blocks.DRAGON_EGG, server, END, 0, 65, 0);
        assertEquals(new Vec3(0, 80, 0), new Vec3(flying.getX(), flying.getY(), flying.getZ()));
        assertEquals(Vec3.ZERO, flying.getDeltaMovement());
    }

    @Test
    void withoutTheDragonNoDragonJoinsAndNoPortalLights() throws Exception {
        MinecraftServer server = startStoneWorld(false, true);
        ServerLevel end = server.getLevel(END);
        assertFalse(end.addFreshEntity(new EnderDragon(end)));
        assertTrue(end.getDragons().isEmpty());
        // Lighting a portal inside the spawn room fails and leaves the block as air.
        assertFalse(FireBlock.lightPortal(server.getLevel(OVERWORLD), new BlockPos(3, 126, 0)));
        assertBlock(Blocks.AIR, server, OVERWORLD, 3, 126, 0);
    }

    @Test
    void inAWorldOfAnotherPresetNothingChanges() throws Exception {
        MinecraftServer server = start("minecraft:normal");
        ServerPlayer player = server.login("Alex");
        assertAt(player, OVERWORLD, 0.5, 63, 0.5);
        moveAndTick(player, 3, -63, 3);
        assertAt(player, OVERWORLD, 3, -63, 3);
        ServerLevel end = server.getLevel(END);
        assertTrue(end.addFreshEntity(new EnderDragon(end)));
        assertTrue(FireBlock.lightPortal(server.getLevel(OVERWORLD), new BlockPos(5, 70, 0)));
        assertBlock(Blocks.NETHER_PORTAL, server, OVERWORLD, 5, 70, 0);
    }
}
