/*
 * Checks answers the mod changes on a Stone World, each compared with a minecraft:normal world
 * that keeps the plain result. The answers covered are surface heights near the origin, the
 * overworld respawn position and whether End gateways open after the dragon dies.
 */
package com.sellarix.stoneworld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

import static net.minecraft.world.level.Level.END;
import static net.minecraft.world.level.Level.OVERWORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The agent applies the mixins to the stand-in classes; these answers differ from what the stand-ins compute alone. */
class MixinTest extends HostTest {
    private static int height(MinecraftServer server, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, int x, int z) {
        return server.getLevel(dimension).getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }

    @Test
    void heightsNearTheOriginAreFixedOnAStoneWorldOnly() throws Exception {
        MinecraftServer server = startStoneWorld(true, true);
        // The fixed End height stops between x 115 and 116: it is 65 at the origin and 61 at x
        // 115, then 256 at x 116.
        assertEquals(65, height(server, END, 0, 0));
        assertEquals(61, height(server, END, 115, 0));
        assertEquals(256, height(server, END, 116, 0));
        // In the overworld the fixed height stops between x 30 and 31, going from 125 to 320.
        assertEquals(125, height(server, OVERWORLD, 30, 0));
        assertEquals(320, height(server, OVERWORLD, 31, 0));
        assertEquals(63, height(start("minecraft:normal"), OVERWORLD, 0, 0));
    }

    @Test
    void theOverworldRespawnIsTheSpawnRoomOnAStoneWorldOnly() throws Exception {
        MinecraftServer server = startStoneWorld(false, true);
        // On a Stone World the 40, 40 arguments are ignored: the result is 0,125,2 with the tree
        // and 0,125,0 without it. minecraft:normal keeps x 40, z 40 at surface height 63.
        assertEquals(new BlockPos(0, 125, 2), PlayerSpawnFinder.getOverworldRespawnPos(server.getLevel(OVERWORLD), 40, 40));
        ServerPlayer player = server.respawn(server.login("Alex"));
        // Respawning centres the player on block z 2.
        assertEquals(2.5, player.getZ());
        server.stop();
        assertEquals(new BlockPos(0, 125, 0), PlayerSpawnFinder.getOverworldRespawnPos(startStoneWorld(false, false).getLevel(OVERWORLD), 40, 40));
        assertEquals(new BlockPos(40, 63, 40), PlayerSpawnFinder.getOverworldRespawnPos(start("minecraft:normal").getLevel(OVERWORLD), 40, 40));
    }

    @Test
    void noEndGatewayOpensOnAStoneWorld() throws Exception {
        ServerLevel end = startStoneWorld(true, true).getLevel(END);
        end.getDragonFight().setDragonKilled(new EnderDragon(end));
        end.getDragonFight().spawnNewGateway(new BlockPos(0, 100, 96));
        assertEquals(Blocks.AIR, end.getBlockState(new BlockPos(96, 75, 0)).getBlock());
        assertEquals(Blocks.AIR, end.getBlockState(new BlockPos(0, 100, 96)).getBlock());

        ServerLevel otherEnd = start("minecraft:normal").getLevel(END);
        // A minecraft:normal world gets no dragon fight at start, so this one is made and
        // initialised by hand before the kill.
        EnderDragonFight fight = otherEnd.getDataStorage().computeIfAbsent(EnderDragonFight.TYPE);
        fight.init(otherEnd, 0, BlockPos.ZERO);
        fight.setDragonKilled(new EnderDragon(otherEnd));
        assertEquals(Blocks.END_GATEWAY, otherEnd.getBlockState(new BlockPos(96, 75, 0)).getBlock());
    }
}
