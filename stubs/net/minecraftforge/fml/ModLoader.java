// Stand-in for Forge's mod loading: constructs a @Mod class, registers its mod's @Mod.EventBusSubscriber classes (both sides,
// as single-player runs both), then fires the registry event and the client's renderer registration on the mod bus.
package net.minecraftforge.fml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final Set<Class<?>> LOADED = new HashSet<>();

    /** Loads the mod once; later calls find it loaded. */
    public static synchronized void load(Class<?> modClass) throws Exception {
        if (!LOADED.add(modClass)) return;
        ModLoadingContext context = ModLoadingContext.get();
        context.modId = modClass.getAnnotation(Mod.class).value();
        context.modEventBus = new EventBus();
        modClass.getDeclaredConstructor().newInstance();

        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', File.separatorChar)))) {
            for (Iterator<Path> it = files.filter(file -> file.toString().endsWith(".class")).iterator(); it.hasNext(); ) {
                String name = root.relativize(it.next()).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(context.modId)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.modEventBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }

        context.modEventBus.post(new RegisterEvent());
        context.modEventBus.post(new EntityRenderersEvent.RegisterRenderers());
    }
}
