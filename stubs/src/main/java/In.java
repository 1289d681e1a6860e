import unnamed.qx;
import unnamed.yc;

/** Stand-in for Minecraft's WorldServer, under its obfuscated name "in". */
public class In extends yc {

  @Override
  public boolean e() {
    // Minecraft also gives false on a remote world, but this stub ignores I.
    for (qx player : h) {
      if (!player.bX()) {
        return false;
      }
    }
    return !h.isEmpty();
  }

  @Override
  public void d() {
    for (qx player : h) {
      player.sleeping = false;
      System.out.println(player.name + " wakes up");
    }
  }
}
