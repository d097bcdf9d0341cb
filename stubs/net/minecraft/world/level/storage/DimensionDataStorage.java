// Stand-in for Minecraft's DimensionDataStorage: one saved data object per type, made on first use.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, Object> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> t.constructor().get());
    }
}
