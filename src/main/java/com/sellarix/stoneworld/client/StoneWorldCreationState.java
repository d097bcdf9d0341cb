/*
 * Holds the client-side toggle choices for a world being created, seeded from the config, and
 * decides whether a selected world type counts as the stone world preset.
 */
package com.sellarix.stoneworld.client;

import com.sellarix.stoneworld.StoneWorldConfig;

import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

public class StoneWorldCreationState {
    public static boolean enableEnderDragon = true;
    public static boolean generateStarterTree = true;

    public static void resetToDefaults() {
        try {
            enableEnderDragon = StoneWorldConfig.ENABLE_ENDER_DRAGON.get();
            generateStarterTree = StoneWorldConfig.GENERATE_STARTER_TREE.get();
        } catch (Exception e) {
            enableEnderDragon = true;
            generateStarterTree = true;
        }
    }

    public static boolean isStoneWorld(WorldCreationUiState.WorldTypeEntry worldType) {
        if (worldType == null) {
            return false;
        }

        if (worldType.preset() == null) {
            return false;
        }

        // A preset matches when its key namespace is stoneworld or its key path contains "stone"
        // anywhere, so other presets with such a path also match; a preset without a registry key
        // gives false.
        return worldType.preset().unwrapKey()
                .map(key -> key.identifier().getNamespace().equals("stoneworld") ||
                        key.identifier().getPath().contains("stone"))
                .orElse(false);
    }
}
