// Stand-in for Forge's launcher and its transforming class loader: the game's and the mods' classes are defined
// here, each class's bytes passed through Mixin's transformer; Java's, Mixin's, ASM's and the loader's own classes
// come from its parent. It runs as the JVM's system class loader, or through main() as the launcher.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

public class TransformingClassLoader extends ClassLoader {
	private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
			"org.objectweb.asm.", TransformingClassLoader.class.getPackageName() + ".");
	static TransformingClassLoader instance;

	static {
		registerAsParallelCapable();
	}

	public TransformingClassLoader(ClassLoader parent) {
		super(parent);
		instance = this;
	}

	/** The launcher: runs the main class named first, with the other arguments, through a new transforming loader. */
	public static void main(String[] args) throws ReflectiveOperationException {
		ClassLoader loader = new TransformingClassLoader(TransformingClassLoader.class.getClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		loader.loadClass(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (PARENT_FIRST.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> type = findLoadedClass(name);
			if (type == null) type = findClass(name);
			if (resolve) resolveClass(type);
			return type;
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		String path = name.replace('.', '/') + ".class";
		URL url = getParent().getResource(path);
		if (url == null) throw new ClassNotFoundException(name);
		try {
			byte[] bytes = MixinLoaderService.transformer().transformClassBytes(name, name, readClass(url));
			URLConnection connection = url.openConnection();
			URL root = connection instanceof JarURLConnection jar ? jar.getJarFileURL()
					: new URL(url.toString().substring(0, url.toString().length() - path.length()));
			return defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(new CodeSource(root, (Certificate[]) null), null, this, null));
		} catch (IOException exception) {
			throw new ClassNotFoundException(name, exception);
		}
	}

	static byte[] readClass(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		}
	}
}
