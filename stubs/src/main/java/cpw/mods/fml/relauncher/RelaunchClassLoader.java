package cpw.mods.fml.relauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;

/** Stand-in for FML's relaunch class loader: passes the game's and the mods' classes through the transformers. */
public class RelaunchClassLoader extends URLClassLoader {

  public final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

  public RelaunchClassLoader(URL mod) {
    super(new URL[] {mod}, RelaunchClassLoader.class.getClassLoader());
  }

  /** Starts the server with the mod jar (or classes folder) given. */
  public static void main(String[] args) throws Exception {
    // In this stub the loader boots the server itself, taking a single mod path from args[0] and
    // one FMLCorePlugin from that path's manifest. FML's real RelaunchClassLoader has no main
    // method; FML's launcher starts the game and finds coremods.
    RelaunchClassLoader loader = new RelaunchClassLoader(new File(args[0]).toURI().toURL());
    String plugin = new Manifest(loader.findResource("META-INF/MANIFEST.MF").openStream())
        .getMainAttributes().getValue("FMLCorePlugin");
    for (String transformer : ((IFMLLoadingPlugin) loader.loadClass(plugin).newInstance()).getASMTransformerClass()) {
      loader.transformers.add((IClassTransformer) loader.loadClass(transformer).newInstance());
    }
    Thread.currentThread().setContextClassLoader(loader);
    loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
  }

  @Override
  protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (name.startsWith("java.") || name.startsWith("org.objectweb.asm.") || name.startsWith("cpw.mods.fml.relauncher.")) {
      return super.loadClass(name, resolve);
    }
    Class<?> loaded = findLoadedClass(name);
    if (loaded != null) {
      return loaded;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
      if (in == null) {
        throw new ClassNotFoundException(name);
      }
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    } catch (IOException e) {
      throw new ClassNotFoundException(name, e);
    }
    byte[] bytes = out.toByteArray();
    for (IClassTransformer transformer : transformers) {
      bytes = transformer.transform(name, bytes);
    }
    return defineClass(name, bytes, 0, bytes.length);
  }
}
