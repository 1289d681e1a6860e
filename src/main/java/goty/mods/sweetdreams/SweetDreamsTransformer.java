/*
 * Hooks into class loading: every loaded class name passes through transform, and only the one
 * matching the configured world-server name is rewritten. That class is read with ASM, passed
 * through WorldServerModifier and written back as new bytecode. The constructor picks one of two
 * name tables, short or readable, once. The same table goes to the modifier, so injected field and
 * method references match the running environment.
 */
package goty.mods.sweetdreams;

import cpw.mods.fml.relauncher.IClassTransformer;

import goty.mods.sweetdreams.modifiers.WorldServerModifier;

import java.util.HashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

public class SweetDreamsTransformer implements IClassTransformer {

  private final HashMap<String, String> names;

  public SweetDreamsTransformer() {
    // Without the deobfuscated source package we are running against obfuscated names
    boolean obfuscated = SweetDreams.class.getClassLoader()
        .getSystemResourceAsStream("net/minecraft/src") == null;
    names = new HashMap<>();
    if (obfuscated) {
      names.put("world_playerEntities_fieldName", "h");
      names.put("world_isRemote_fieldName", "I");
      names.put("worldServer_className", "in");
      names.put("worldServer_areAllPlayersAsleep_func", "e");
      names.put("worldServer_wakeAllPlayers_func", "d");
      names.put("entityPlayer_isPlayerFullyAsleep_func", "bX");
    } else {
      names.put("world_playerEntities_fieldName", "playerEntities");
      names.put("world_isRemote_fieldName", "isRemote");
      names.put("worldServer_className", "net.minecraft.world.WorldServer");
      names.put("worldServer_areAllPlayersAsleep_func", "areAllPlayersAsleep");
      names.put("worldServer_wakeAllPlayers_func", "wakeAllPlayers");
      names.put("entityPlayer_isPlayerFullyAsleep_func", "isPlayerFullyAsleep");
    }
  }

  @Override
  public byte[] transform(String name, byte[] bytes) {
    // The match ignores case; every other class is returned as the same array it arrived in.
    if (name.equalsIgnoreCase(names.get("worldServer_className"))) {
      return transformWorldClass(bytes);
    }
    return bytes;
  }

  private byte[] transformWorldClass(byte[] bytes) {
    ClassReader classReader = new ClassReader(bytes);
    // COMPUTE_FRAMES and COMPUTE_MAXS make ASM recompute stack map frames and stack sizes, which
    // the injected loop and early return change.
    ClassWriter writer = new ClassWriter(classReader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
    WorldServerModifier classModifier = new WorldServerModifier(writer, names);
    // EXPAND_FRAMES is needed because the modifier wraps methods in AdviceAdapter, whose
    // local-variable handling expects expanded frames.
    classReader.accept(classModifier, ClassReader.EXPAND_FRAMES);
    return writer.toByteArray();
  }
}
