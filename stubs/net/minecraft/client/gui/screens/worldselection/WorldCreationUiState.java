// Stand-in for Minecraft's WorldCreationUiState: the chosen world type, and listeners told of each change.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    /**
     * The default world type is always the preset key minecraft:normal in this stub, while
     * Minecraft works out its default from the available presets.
     */
    private WorldTypeEntry worldType = new WorldTypeEntry(new Holder<>(ResourceKey.create("minecraft:normal")));

    public WorldTypeEntry getWorldType() { return worldType; }

    public void setWorldType(WorldTypeEntry worldType) {
        this.worldType = worldType;
        listeners.forEach(listener -> listener.accept(this));
    }

    public void addListener(Consumer<WorldCreationUiState> listener) { listeners.add(listener); }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {}
}
