// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

/**
 * Unlike Minecraft's keys, this holds no registry name.
 */
public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(String id) { return new ResourceKey<>(Identifier.parse(id)); }
}
