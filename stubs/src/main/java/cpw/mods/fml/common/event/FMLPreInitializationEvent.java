package cpw.mods.fml.common.event;

import java.util.logging.Logger;

/** Stand-in for FML's pre-initialization event: hands the mod its log. */
public class FMLPreInitializationEvent {

  private final Logger modLog;

  public FMLPreInitializationEvent(Logger modLog) {
    this.modLog = modLog;
  }

  public Logger getModLog() {
    return modLog;
  }
}
