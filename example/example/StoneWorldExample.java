/*
 * Runs the mod once from the command line. It loads the mod into the given game folder and gets a
 * server for saves/<world name>, through the create-world screen on the client dist or directly
 * otherwise. It then prints the settings file, the respawn point and sample blocks, drops a player
 * to y -63 and stops. Control runs straight through main, and the mod is loaded before any screen
 * or server exists.
 */
package example;

import com.sellarix.stoneworld.StoneWorld;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Plays the host: loads the mod from a game folder, creates or opens a world there (through the create-world screen
 * when run as the client), starts the server, logs a player in, lets them fall through the overworld floor, stops.
 * Arguments: game folder, world name, then any of --preset=ID and, on the client, --press=dragon / --press=tree.
 */
public class StoneWorldExample {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args[0]);
        Path worldDir = gameDir.resolve("saves").resolve(args[1]);
        List<String> options = List.of(args).subList(2, args.length);
        // substring(9) drops the nine characters of "--preset=", so "--preset=minecraft:normal"
        // gives "minecraft:normal"; the first such option wins, and without one the Stone World
        // preset is used.
        String preset = options.stream().filter(o -> o.startsWith("--preset=")).map(o -> o.substring(9)).findFirst().orElse("stoneworld:stone_world");

        ModLoader.load(StoneWorld.class, gameDir);
        System.out.println("Config: " + gameDir.resolve("config/stoneworld-common.toml"));
        MinecraftServer server;
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            CreateWorldScreen screen = new CreateWorldScreen();
            // The preset is set before any press because the switches stay inactive until a Stone
            // World preset is selected, as CreateWorldTest shows, and an inactive CycleButton
            // ignores onPress.
            screen.getUiState().setWorldType(new WorldCreationUiState.WorldTypeEntry(new Holder<>(ResourceKey.create(preset))));
            String[] names = {"dragon", "tree"};
            for (int column = 0; column < 2; column++) {
                // Row 3 of the world tab holds the two switches, with column 0 the dragon and
                // column 1 the tree, matching the names array.
                @SuppressWarnings("unchecked") CycleButton<Boolean> button = (CycleButton<Boolean>) screen.worldTab.getLayout().getChild(3, column);
                if (options.contains("--press=" + names[column])) button.onPress();
                System.out.println("Switch " + button.getMessage().getString() + ": " + (button.getValue() ? "ON" : "OFF")
                    + (button.active ? ", active" : ", inactive") + " (" + button.getTooltip().message().getString() + ")");
            }
            server = screen.createWorld(worldDir);
        } else {
            server = new MinecraftServer(worldDir, preset);
            server.start();
        }
        // Every preset gets a settings file at world start, so this read also works on
        // minecraft:normal; whitespace runs are collapsed to keep the JSON on one line.
        System.out.println("World " + worldDir + " (" + preset + "): " + Files.readString(worldDir.resolve("stoneworld_settings.json")).replaceAll("\\s+", " "));
        System.out.println("Respawn point: " + server.getRespawnData().pos() + " facing " + server.getRespawnData().yaw());
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        for (BlockPos pos : List.of(new BlockPos(0, 124, 0), new BlockPos(0, 126, 0), new BlockPos(0, 128, 2), new BlockPos(4, 128, 0), new BlockPos(3, 128, 3))) {
            System.out.println("Overworld " + pos + ": " + overworld.getBlockState(pos).getBlock());
        }
        ServerLevel end = server.getLevel(Level.END);
        System.out.println("End: dragon fight " + (end.getDragonFight() != null ? "set up" : "none") + ", " + end.getAllEntities().stream().filter(EndCrystal.class::isInstance).count()
            + " end crystals, 0,128,0: " + end.getBlockState(new BlockPos(0, 128, 0)).getBlock() + ", 0,65,125: " + end.getBlockState(new BlockPos(0, 65, 125)).getBlock());

        ServerPlayer player = server.login("Player");
        System.out.println("Player logged in: " + where(player));
        // The move alone changes nothing; the tick below applies the height rules. PlayerTest
        // shows a Stone World player with the dragon off landing in the Nether at 0.5, 125, 0.5,
        // while on minecraft:normal the player stays at y -63.
        player.setPos(player.getX(), -63, player.getZ());
        player.tick();
        System.out.println("Player fell to y -63, and after a tick: " + where(player));
        server.stop();
        System.out.println("Server stopped.");
    }

    private static String where(ServerPlayer player) {
        return player.level().dimension().identifier() + " at " + player.getX() + ", " + player.getY() + ", " + player.getZ() + " facing " + player.getYRot();
    }
}
