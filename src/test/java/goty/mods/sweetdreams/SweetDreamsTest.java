/*
 * Runs the mod end to end: start boots the stub server through RelaunchClassLoader.main on
 * target/classes, feeds console commands through System.in and captures System.out. Each test then
 * checks the printed lines or reaches into classes from the loader the server ran in. Those
 * classes are defined again by that loader, so the test reaches them by name and reflection, not
 * through its own compiled references. target/classes must hold a META-INF/MANIFEST.MF naming the
 * plugin under FMLCorePlugin, or main fails before the server starts.
 */
package goty.mods.sweetdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.IClassTransformer;
import cpw.mods.fml.relauncher.RelaunchClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.junit.Test;

public class SweetDreamsTest {

  /**
   * Everything the server printed during the latest start call, decoded as UTF-8.
   */
  private String output;

  /** Starts the server on the mod's classes; returns the class loader it ran in. */
  private RelaunchClassLoader start(String input) throws Exception {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Both streams use UTF-8 so that the ♫ characters in the chorus lines survive the round trip
    // and are decoded the same way at the end of start.
    System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      RelaunchClassLoader.main(new String[] {"target/classes"});
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    output = printed.toString("UTF-8");
    // main set the thread's context class loader to the relaunch loader before starting the
    // server, and it is still set here, so this returns the loader that defined the mod and the
    // game classes.
    return (RelaunchClassLoader) Thread.currentThread().getContextClassLoader();
  }

  @Test
  public void loadsTheModAndWritesToItsLog() throws Exception {
    // With empty input the console loop ends at once, but the constructor has already loaded the
    // mod and run its handlers.
    Class<?> mod = start("").loadClass(SweetDreams.class.getName());
    final List<String> records = new ArrayList<String>();
    // Logger.getLogger returns one shared logger per name, so this filter sees what the mod logs
    // under that name; ArrayList.add always returns true, so each record is still logged.
    Logger.getLogger(SweetDreams.MOD_ID).setFilter(new Filter() {
      public boolean isLoggable(LogRecord record) {
        return records.add(record.getLevel() + " " + record.getMessage());
      }
    });
    // The message is formatted with its arguments: "%s slept %d hours" with Alice and 8 gives
    // "Alice slept 8 hours" at INFO, and error logs at SEVERE.
    mod.getMethod("log", String.class, Object[].class).invoke(null, "%s slept %d hours", new Object[] {"Alice", 8});
    mod.getMethod("error", String.class, Object[].class).invoke(null, "no %s", new Object[] {"bed"});
    // The @Mod.Instance field was filled by the server with an object of the class this loader
    // defined.
    assertSame(mod, mod.getField("instance").get(null).getClass());
    assertEquals("[INFO Alice slept 8 hours, SEVERE no bed]", records.toString());
  }

  @Test
  public void oneSleeperSkipsTheNightAndEveryPlayerGetsTheSameChorusLine() throws Exception {
    // Bob stays awake, so In.e alone would keep the night going. The backreference \1 requires
    // both players to receive the identical chorus line, and the second tick finds nobody asleep.
    start("join Alice\njoin Bob\nsleep Alice\ntick\ntick\n");
    assertTrue(output, Pattern.compile("night is skipped.*\nAlice receives: (♫♫♫ .+ ♫♫♫)\nBob receives: \\1\n"
        + "Alice wakes up\nBob wakes up\nThe night goes on\n").matcher(output).find());
  }

  @Test
  public void theOriginalCheckDecidesWithNobodyAsleepOrOnARemoteWorld() throws Exception {
    // The tick runs before anyone sleeps, so no chorus is sent; the run ends with Alice asleep and
    // Bob awake.
    Class<?> handler = start("join Alice\njoin Bob\ntick\nsleep Alice\n").loadClass("cpw.mods.fml.common.FMLCommonHandler");
    assertTrue(output, output.contains("The night goes on") && !output.contains("♫"));
    Object server = handler.getField("server").get(handler.getMethod("instance").invoke(null));
    Object world = server.getClass().getField("world").get(server);
    assertEquals(true, world.getClass().getMethod("e").invoke(world));
    world.getClass().getField("I").setBoolean(world, true);
    assertEquals(false, world.getClass().getMethod("e").invoke(world));
  }

  @Test
  public void theTransformerGivesBackTheBytesOfEveryOtherClass() throws Exception {
    // The plugin names one transformer, so it is the first and only entry.
    IClassTransformer transformer = start("").transformers.get(0);
    byte[] bytes = {1, 2, 3};
    // The three bytes are not a class file, so the transformer must hand back the same array for
    // these names without parsing it.
    for (String name : new String[] {"unnamed.yc", SweetDreams.class.getName()}) {
      assertSame(name, bytes, transformer.transform(name, bytes));
    }
  }
}
