package unnamed;

/** Stand-in for Minecraft's EntityPlayer, under its obfuscated name. */
public class qx {

  public final String name;
  public boolean sleeping;

  public qx(String name) {
    this.name = name;
  }

  /** isPlayerFullyAsleep */
  public boolean bX() {
    // Minecraft also waits out a sleep timer here, but this stub does not.
    return sleeping;
  }
}
