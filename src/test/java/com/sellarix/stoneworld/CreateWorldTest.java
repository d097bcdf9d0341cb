/*
 * Tests the create-world screen's dragon and tree switches: their labels and tooltips, and their
 * active state as the selected preset changes. It also checks that a choice survives a change of
 * preset and is reset by a new screen, and that the client's choices reach the new world's
 * settings file and End.
 */
package com.sellarix.stoneworld;

import com.sellarix.stoneworld.client.StoneWorldCreationState;
import java.nio.file.Files;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState.WorldTypeEntry;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateWorldTest extends HostTest {
    @SuppressWarnings("unchecked")
    private static CycleButton<Boolean> switchAt(CreateWorldScreen screen, int column) {
        return (CycleButton<Boolean>) screen.worldTab.getLayout().getChild(3, column);
    }

    private static void choose(CreateWorldScreen screen, String preset) {
        // A null preset gives a holder with no key, the case where no world type is selected, and
        // this leaves the switches inactive.
        screen.getUiState().setWorldType(new WorldTypeEntry(new Holder<>(preset == null ? null : ResourceKey.create(preset))));
    }

    @Test
    void theSwitchesAreActiveOnlyForAStonePresetAndKeepTheirValues() {
        CreateWorldScreen screen = new CreateWorldScreen();
        CycleButton<Boolean> dragon = switchAt(screen, 0), tree = switchAt(screen, 1);
        assertEquals("Ender Dragon", dragon.getMessage().getString());
        assertFalse(dragon.active || tree.active);
        assertEquals("Only available when Stone World preset is selected.", tree.getTooltip().message().getString());

        choose(screen, STONE_WORLD);
        assertTrue(dragon.active && tree.active);
        assertEquals("Toggle Ender Dragon boss fight and arena in the End.", dragon.getTooltip().message().getString());
        tree.onPress();
        // The press lands in the shared static StoneWorldCreationState, not just in the button.
        assertFalse(StoneWorldCreationState.generateStarterTree);

        choose(screen, "minecraft:flat");
        // Leaving the Stone World preset deactivates the switch but keeps the earlier press, so
        // the value stays false.
        assertFalse(tree.active || tree.getValue());
        choose(screen, "other:stone_caves");
        // A preset from another namespace also activates the switches, so the check is not on the
        // exact stoneworld:stone_world id.
        assertTrue(tree.active);
        choose(screen, null);
        assertFalse(tree.active);
        // Building another screen resets the shared flag to true.
        new CreateWorldScreen();
        assertTrue(StoneWorldCreationState.generateStarterTree);
    }

    @Test
    void theChoicesReachTheNewWorldsSettings() throws Exception {
        // With the client dist, world start takes its settings from the creation choices instead
        // of the config, as ServerStartTest shows.
        FMLEnvironment.dist = Dist.CLIENT;
        CreateWorldScreen screen = new CreateWorldScreen();
        choose(screen, STONE_WORLD);
        switchAt(screen, 0).onPress();
        MinecraftServer server = screen.createWorld(world());
        assertEquals("{\"enableEnderDragon\":false,\"generateStarterTree\":true}",
            Files.readString(world().resolve("stoneworld_settings.json")).replaceAll("\\s", ""));
        assertNull(server.getLevel(net.minecraft.world.level.Level.END).getDragonFight());
    }
}
