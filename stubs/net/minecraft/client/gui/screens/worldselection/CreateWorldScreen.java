// Stand-in for Minecraft's create-world screen: its World tab, its UI state, and creating the world.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CreateWorldScreen {
    private final WorldCreationUiState uiState = new WorldCreationUiState();
    public final WorldTab worldTab = new WorldTab();

    public WorldCreationUiState getUiState() { return uiState; }

    /** Starts the integrated server on a new world of the chosen preset. */
    public MinecraftServer createWorld(Path worldDir) throws IOException {
        MinecraftServer server = new MinecraftServer(worldDir, uiState.getWorldType().preset().unwrapKey().orElseThrow().identifier().toString());
        server.start();
        return server;
    }

    public class WorldTab extends GridLayoutTab {
        WorldTab() { super(Component.literal("World")); }
    }
}
