// Stand-in for Minecraft's WorldPreset; presets are told apart by their keys.
package net.minecraft.world.level.levelgen.presets;

public class WorldPreset {}
