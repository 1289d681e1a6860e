/*
 * Registers the mod with the loader and keeps the mod log it receives during pre-initialisation.
 * It also offers static helpers: one posts a randomly chosen song line through the server
 * instance, and two format messages into the log at info or severe level.
 */
package goty.mods.sweetdreams;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

@Mod(modid = SweetDreams.MOD_ID, name = SweetDreams.MOD_NAME, version = SweetDreams.MOD_VERSION)
public class SweetDreams {

  public static final String MOD_ID = "SweetDreams";
  public static final String MOD_NAME = "Sweet Dreams";
  public static final String MOD_VERSION = "1.1";

  @Mod.Instance(SweetDreams.MOD_ID)
  public static SweetDreams instance;

  /**
   * Assigned only in preInit, so log and error depend on that event having run first.
   */
  private static Logger logger;

  @Mod.PreInit
  public void preInit(FMLPreInitializationEvent event) {
    logger = event.getModLog();
  }

  @Mod.Init
  public void init(FMLInitializationEvent event) {

  }

  /** Broadcasts a random song line to every player on the server. */
  public static void printRandomLine() {
    String[] chorus = new String[] {
        "♫♫♫ Sweet dreams are made of this ♫♫♫",
        "♫♫♫ Who am I to disagree? ♫♫♫",
        "♫♫♫ I travel the world and the seven seas ♫♫♫",
        "♫♫♫ Everybody's looking for something ♫♫♫",
        "♫♫♫ Some of them want to use you ♫♫♫",
        "♫♫♫ Some of them want to get used by you ♫♫♫",
        "♫♫♫ Some of them want to abuse you ♫♫♫",
        "♫♫♫ Some of them want to be abused ♫♫♫",
        "♫♫♫ Hold your head up, movin' on, keep your head up, movin' on ♫♫♫"
    };
    Random rand = new Random();
    // nextInt(chorus.length) yields 0 to 8 for the nine lines, each a valid index, so lines can be
    // added or removed without touching this call.
    String randomLine = chorus[rand.nextInt(chorus.length)];
    FMLCommonHandler.instance().getMinecraftServerInstance().ad().k(randomLine);
  }
  
  public static void log(String format, Object ... data) {
    // String.format runs before logging, so format "%d players" with data 3 logs "3 players"; a
    // mismatched format throws here instead of logging.
    logger.log(Level.INFO, String.format(format, data));
  }
  
  public static void error(String format, Object ... data) {
    logger.log(Level.SEVERE, String.format(format, data));
  }
}
