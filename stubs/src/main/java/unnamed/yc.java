package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's World, under its obfuscated name. */
public abstract class yc {

  /** playerEntities */
  public List<qx> h = new ArrayList<qx>();
  /** isRemote */
  public boolean I;

  /** areAllPlayersAsleep */
  public abstract boolean e();

  /** wakeAllPlayers */
  public abstract void d();
}
