// Stand-in for Minecraft's CompoundTag: named values, typed on the way out.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public Optional<CompoundTag> getCompound(String key) { return get(key, CompoundTag.class); }
    public Optional<Boolean> getBoolean(String key) { return get(key, Boolean.class); }
    public Optional<Double> getDouble(String key) { return get(key, Double.class); }
    public void put(String key, CompoundTag tag) { values.put(key, tag); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }

    /**
     * This finds a value only when it was stored as the same Java type, while Minecraft's numeric
     * getters convert between numeric tags, booleans included.
     */
    private <T> Optional<T> get(String key, Class<T> type) {
        return Optional.ofNullable(values.get(key)).filter(type::isInstance).map(type::cast);
    }
}
