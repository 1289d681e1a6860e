package net.minecraft.server;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import unnamed.qx;
import unnamed.yc;

/** Stand-in for the Minecraft server: loads the mods, runs one world and takes console commands. */
public class MinecraftServer {

  public final yc world;
  private final ServerConfigurationManager players = new ServerConfigurationManager();

  public MinecraftServer(String mods) throws Exception {
    FMLCommonHandler.instance().server = this;
    Path root = Paths.get(mods);
    root = Files.isDirectory(root) ? root : FileSystems.newFileSystem(root, (ClassLoader) null).getPath("/");
    loadMods(root, root);
    world = (yc) getClass().getClassLoader().loadClass("In").newInstance();
  }

  public static void main(String[] args) throws Exception {
    new MinecraftServer(args[0]).run(new BufferedReader(new InputStreamReader(System.in)));
  }

  public ServerConfigurationManager ad() {
    return players;
  }

  /** Loads every @Mod class below path. */
  private void loadMods(Path root, Path path) throws Exception {
    if (Files.isDirectory(path)) {
      for (Path child : Files.newDirectoryStream(path)) {
        loadMods(root, child);
      }
      return;
    }
    String name = root.relativize(path).toString();
    if (!name.endsWith(".class")) {
      return;
    }
    Class<?> modClass = getClass().getClassLoader().loadClass(name.replace(".class", "").replace('/', '.'));
    Mod mod = modClass.getAnnotation(Mod.class);
    if (mod == null) {
      return;
    }
    Object instance = modClass.newInstance();
    for (Field field : modClass.getFields()) {
      if (field.isAnnotationPresent(Mod.Instance.class)) {
        field.set(null, instance);
      }
    }
    for (Method method : modClass.getMethods()) {
      if (method.isAnnotationPresent(Mod.PreInit.class)) {
        method.invoke(instance, new FMLPreInitializationEvent(Logger.getLogger(mod.modid())));
      }
    }
    for (Method method : modClass.getMethods()) {
      if (method.isAnnotationPresent(Mod.Init.class)) {
        method.invoke(instance, new FMLInitializationEvent());
      }
    }
    System.out.println("Loaded mod " + mod.name() + " " + mod.version());
  }

  /** Runs console commands until stop or the end of input. */
  private void run(BufferedReader console) throws Exception {
    // The real server console has no tick, join or sleep commands; in this stub they drive the
    // single world in place of play.
    for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
      String name = line.substring(line.indexOf(' ') + 1);
      if (line.equals("tick") && world.e()) {
        System.out.println("The night is skipped: a new day begins");
        world.d();
      } else if (line.equals("tick")) {
        System.out.println("The night goes on");
      } else if (line.equals("join " + name)) {
        world.h.add(new qx(name));
        System.out.println(name + " joined the world");
      } else if (line.equals("sleep " + name)) {
        qx player = null;
        for (qx joined : world.h) {
          player = joined.name.equals(name) ? joined : player;
        }
        if (player != null) {
          player.sleeping = true;
        }
        System.out.println(name + (player != null ? " is fully asleep" : " has not joined"));
      } else {
        System.out.println("Unknown command: " + line);
      }
    }
  }

  /** The player list manager. */
  public class ServerConfigurationManager {

    /** Sends a chat line to every player. */
    public void k(String line) {
      for (qx player : world.h) {
        System.out.println(player.name + " receives: " + line);
      }
    }
  }
}
