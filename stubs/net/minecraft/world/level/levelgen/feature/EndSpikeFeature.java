// Stand-in for Minecraft's EndSpikeFeature: ten spikes in a ring of radius 42, their sizes shuffled by the seed.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import net.minecraft.server.level.ServerLevel;

public class EndSpikeFeature {
    public static List<EndSpike> getSpikesForLevel(ServerLevel level) {
        List<Integer> sizes = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // The shuffle uses java.util.Random here, so for a given seed the order of sizes differs
        // from Minecraft's.
        Collections.shuffle(sizes, new Random(level.getSeed()));
        List<EndSpike> spikes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            double angle = 2 * Math.PI * i / 10;
            int size = sizes.get(i);
            spikes.add(new EndSpike((int) Math.round(42 * Math.cos(angle)), (int) Math.round(42 * Math.sin(angle)),
                2 + size / 3, 76 + 3 * size, size == 1 || size == 2));
        }
        return spikes;
    }

    public record EndSpike(int getCenterX, int getCenterZ, int getRadius, int getHeight, boolean isGuarded) {}
}
