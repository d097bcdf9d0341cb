/*
 * Gives every test a fresh temporary game folder with the mod loaded as a dedicated server. Its
 * helpers build a world in saves/world, either from a preset or as a Stone World whose settings
 * file is written first, started or not. assertBlock labels a failure with the dimension and
 * coordinates.
 */
package com.sellarix.stoneworld;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Loads the mod into a new game folder before each test, as a dedicated server unless a test says otherwise. */
abstract class HostTest {
    static final String STONE_WORLD = "stoneworld:stone_world";
    /**
     * JUnit supplies a new empty folder per test, so no config or world carries over from one test
     * to the next.
     */
    @TempDir Path gameDir;

    @BeforeEach
    void loadMod() throws Exception {
        // The dist is set before loading; tests that need the client switch it afterwards.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        ModLoader.load(StoneWorld.class, gameDir);
    }

    Path world() { return gameDir.resolve("saves/world"); }

    MinecraftServer start(String preset) throws IOException {
        MinecraftServer server = new MinecraftServer(world(), preset);
        server.start();
        return server;
    }

    /** A Stone World whose settings file already holds these values, not started yet. */
    MinecraftServer stoneWorld(boolean dragon, boolean tree) throws IOException {
        Files.createDirectories(world());
        Files.writeString(world().resolve("stoneworld_settings.json"), "{\"enableEnderDragon\": " + dragon + ", \"generateStarterTree\": " + tree + "}");
        // The server is returned unstarted so a test can change its levels first; when it starts,
        // an existing settings file wins over the config.
        return new MinecraftServer(world(), STONE_WORLD);
    }

    MinecraftServer startStoneWorld(boolean dragon, boolean tree) throws IOException {
        MinecraftServer server = stoneWorld(dragon, tree);
        server.start();
        return server;
    }

    static void assertBlock(Block expected, MinecraftServer server, net.minecraft.resources.ResourceKey<Level> dimension, int x, int y, int z) {
        assertEquals(expected, server.getLevel(dimension).getBlockState(new BlockPos(x, y, z)).getBlock(), dimension.identifier() + " " + x + "," + y + "," + z);
    }
}
