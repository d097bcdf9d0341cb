// Stand-in for NeoForge's mod loading: constructs a @Mod class with its container and puts its handlers on the game bus.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public class ModLoader {
    private static final Set<Class<?>> SUBSCRIBED = new HashSet<>();

    public static void load(Class<?> modClass, Path gameDir) throws ReflectiveOperationException {
        modClass.getConstructor(ModContainer.class).newInstance(new ModContainer(modClass.getAnnotation(Mod.class).value(), gameDir));
        if (modClass.isAnnotationPresent(EventBusSubscriber.class) && SUBSCRIBED.add(modClass)) NeoForge.EVENT_BUS.register(modClass);
    }
}
