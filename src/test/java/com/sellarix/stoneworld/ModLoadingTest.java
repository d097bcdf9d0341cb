/*
 * Checks that loading the mod writes the common config with both keys set to true and their
 * comments. It also checks that an edited value is read on the next load and carried into a new
 * Stone World's settings file.
 */
package com.sellarix.stoneworld;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModLoadingTest extends HostTest {
    @Test
    void writesTheConfigWithBothKeysAndReadsAChangedValueBack() throws Exception {
        Path config = gameDir.resolve("config/stoneworld-common.toml");
        String written = Files.readString(config);
        assertTrue(written.contains("enableEnderDragon = true") && written.contains("generateStarterTree = true"), written);
        assertTrue(written.contains("#Set to true to allow the Ender Dragon fight.") && written.contains("#Set to true to generate a classic oak starter tree"), written);

        Files.writeString(config, written.replace("generateStarterTree = true", "generateStarterTree = false"));
        loadMod();
        assertFalse(StoneWorldConfig.GENERATE_STARTER_TREE.get());
        assertTrue(StoneWorldConfig.ENABLE_ENDER_DRAGON.get());
        start(STONE_WORLD);
        // The space after the colon matters: the file is written with whitespace, which settings()
        // in ServerStartTest strips.
        assertTrue(Files.readString(world().resolve("stoneworld_settings.json")).contains("\"generateStarterTree\": false"));
    }
}
