// Stand-in for NeoForge's FMLEnvironment: the dist this game runs as, from -Dfml.dist (a dedicated server if unset).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.valueOf(System.getProperty("fml.dist", "DEDICATED_SERVER"));

    public static Dist getDist() { return dist; }
}
