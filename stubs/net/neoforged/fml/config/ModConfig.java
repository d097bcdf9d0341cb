// Stand-in for NeoForge's ModConfig types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
