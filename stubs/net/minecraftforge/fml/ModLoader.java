// Stand-in for Forge's mod loader: constructs the @Mod class, registers the mod's @Mod.EventBusSubscriber
// classes on their bus and side, fills the registries, loads the configs and posts the setup events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.MixinLoaderService;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
	/** Host: the resource reload listeners and key mappings that client mods registered. */
	public static final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
	public static final List<KeyMapping> keyMappings = new ArrayList<>();

	private ModLoader() {}

	/** Loads one mod for the given side; configs are read from and written to configDir. */
	public static Object load(Dist dist, Class<?> modClass, Path configDir) {
		String modid = modClass.getAnnotation(Mod.class).value();
		Language.load(modid);
		IEventBus modBus = new EventBus();
		new FMLJavaModLoadingContext(modBus);
		Object mod;
		try {
			mod = modClass.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException exception) {
			throw new IllegalStateException("Failed to construct " + modid, exception.getCause());
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to construct " + modid, exception);
		}
		for (Class<?> type : classesOf(modClass)) {
			Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
			if (subscriber == null || !subscriber.modid().equals(modid) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
			(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
		}
		// Only these three registries get a RegisterEvent here, while Forge posts one for every
		// registry.
		for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.MENU_TYPES)) {
			modBus.post(new RegisterEvent(registry));
		}
		ModLoadingContext.get().configs.forEach((file, spec) -> spec.load(configDir.resolve(file)));
		modBus.post(new FMLCommonSetupEvent());
		if (dist == Dist.CLIENT) {
			modBus.post(new FMLClientSetupEvent());
			modBus.post(new RegisterKeyMappingsEvent(keyMappings));
			modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
		}
		return mod;
	}

	/** Every class in the mod class's package and below, found in its folder or jar, but the classes of mixin packages. */
	private static List<Class<?>> classesOf(Class<?> modClass) {
		// Only this package and its subpackages are scanned, so a subscriber class elsewhere in
		// the mod is never registered; Forge's scan covers every class in the mod file.
		String packagePath = modClass.getPackageName().replace('.', '/');
		try {
			Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (Files.isRegularFile(root)) root = FileSystems.newFileSystem(root).getPath("/");
			Path base = root;
			try (Stream<Path> files = Files.walk(root.resolve(packagePath))) {
				List<Class<?>> classes = new ArrayList<>();
				for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
					String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
					name = name.substring(0, name.length() - 6);
					if (MixinLoaderService.mixinPackages().stream().noneMatch(name::startsWith)) classes.add(Class.forName(name, false, modClass.getClassLoader()));
				}
				return classes;
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		} catch (URISyntaxException | ClassNotFoundException exception) {
			throw new IllegalStateException(exception);
		}
	}
}
