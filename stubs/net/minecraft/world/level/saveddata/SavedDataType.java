// Stand-in for Minecraft's SavedDataType.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

public record SavedDataType<T>(String id, Supplier<T> constructor) {}
