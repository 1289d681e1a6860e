package cpw.mods.fml.common;

import net.minecraft.server.MinecraftServer;

/** Stand-in for FML's common handler: knows the running server. */
public class FMLCommonHandler {

  private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

  public MinecraftServer server;

  public static FMLCommonHandler instance() {
    return INSTANCE;
  }

  public MinecraftServer getMinecraftServerInstance() {
    return server;
  }
}
