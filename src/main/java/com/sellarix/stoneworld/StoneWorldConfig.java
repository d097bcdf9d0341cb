/*
 * Declares the mod's two boolean options on one shared builder and then builds the spec from them.
 * Both options default to true.
 */
package com.sellarix.stoneworld;

import net.neoforged.neoforge.common.ModConfigSpec;

public class StoneWorldConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_ENDER_DRAGON = BUILDER
            .comment("Set to true to allow the Ender Dragon fight. Set to false to disable the dragon fight and prevent dragons from spawning.")
            .define("enableEnderDragon", true);

    public static final ModConfigSpec.BooleanValue GENERATE_STARTER_TREE = BUILDER
            .comment("Set to true to generate a classic oak starter tree on a dirt block in the spawn room. Set to false for an empty stone room.")
            .define("generateStarterTree", true);

    /**
     * The spec must be built after both values are defined, because static fields run top to
     * bottom and a value defined later would be missing from the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
