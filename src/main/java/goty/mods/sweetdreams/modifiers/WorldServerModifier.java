/*
 * Rewrites the world-server class by wrapping two methods, each matched by table name and
 * descriptor: the no-argument boolean sleep check and the no-argument void wake-up method. Each
 * wrapper is an AdviceAdapter that adds code only at method entry. When that code does not return,
 * the original body runs afterward. The sleep wrapper lets a single fully asleep player satisfy
 * the check on a non-remote world, and the wake wrapper posts a song line first.
 */
package goty.mods.sweetdreams.modifiers;

import goty.mods.sweetdreams.SweetDreams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;

import unnamed.qx;
import unnamed.yc;

public class WorldServerModifier extends ClassVisitor {

  private HashMap<String, String> names;

  public WorldServerModifier(ClassVisitor cv, HashMap<String, String> names) {
    super(Opcodes.ASM4, cv);
    this.names = names;
  }

  @Override
  public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
    super.visit(version, access, name, signature, superName, interfaces);
  }

  @Override
  public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
    // The delegate is created first, so unmatched methods copy through unchanged and matched ones
    // are wrapped around it.
    MethodVisitor methodVisitor = super.visitMethod(access, name, descriptor, signature, exceptions);
    // Name and descriptor must both match, so same-named methods with other signatures are left
    // alone.
    if (name.equals(names.get("worldServer_areAllPlayersAsleep_func")) && descriptor.equals("()Z")) {
      methodVisitor = new SleepCheckAdviceAdapter(Opcodes.ASM4, methodVisitor, access, name, descriptor, names);
    } else if (name.equals(names.get("worldServer_wakeAllPlayers_func")) && descriptor.equals("()V")) {
      methodVisitor = new SongLineChatPostAdviceAdapter(Opcodes.ASM4, methodVisitor, access, name, descriptor, names);
    }
    return methodVisitor;
  }

  private static class SleepCheckAdviceAdapter extends AdviceAdapter {

    private HashMap<String, String> names;

    public SleepCheckAdviceAdapter(int api, MethodVisitor mv, int access, String name, String descriptor, HashMap<String, String> names) {
      super(api, mv, access, name, descriptor);
      this.names = names;
    }

    /**
     * On a server world, returns true as soon as any single player is fully asleep;
     * otherwise falls through to the original check.
     */
    @Override
    protected void onMethodEnter() {
      // skipLabel is placed after all injected code, so every branch to it resumes the original
      // method body.
      Label skipLabel = new Label();
      mv.visitVarInsn(Opcodes.ALOAD, 0);
      mv.visitFieldInsn(Opcodes.GETFIELD,
          Type.getInternalName(yc.class),
          names.get("world_isRemote_fieldName"), 
          "Z");
      // A nonzero isRemote value jumps past the whole loop.
      mv.visitJumpInsn(Opcodes.IFNE, skipLabel);
      mv.visitVarInsn(Opcodes.ALOAD, 0);
      mv.visitFieldInsn(Opcodes.GETFIELD,
          Type.getInternalName(yc.class),
          names.get("world_playerEntities_fieldName"),
          Type.getDescriptor(List.class));
      mv.visitMethodInsn(Opcodes.INVOKEINTERFACE,
          Type.getInternalName(List.class),
          "iterator",
          Type.getMethodDescriptor(Type.getType(Iterator.class)));
      // Local slot 1 holds the iterator across loop passes, and slot 2 holds the current element.
      mv.visitVarInsn(Opcodes.ASTORE, 1);
      Label loopStart = new Label();
      mv.visitLabel(loopStart);
      mv.visitVarInsn(Opcodes.ALOAD, 1);
      mv.visitMethodInsn(Opcodes.INVOKEINTERFACE,
          Type.getInternalName(Iterator.class),
          "hasNext",
          "()Z");
      // Running out of players means nobody was found fully asleep, so control falls to the
      // original check.
      mv.visitJumpInsn(Opcodes.IFEQ, skipLabel);
      mv.visitVarInsn(Opcodes.ALOAD, 1);
      mv.visitMethodInsn(Opcodes.INVOKEINTERFACE,
          "java/util/Iterator",
          "next",
          "()Ljava/lang/Object;");
      mv.visitTypeInsn(Opcodes.CHECKCAST,
          Type.getInternalName(qx.class));
      mv.visitVarInsn(Opcodes.ASTORE, 2);
      mv.visitVarInsn(Opcodes.ALOAD, 2);
      mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL,
          Type.getInternalName(qx.class),
          names.get("entityPlayer_isPlayerFullyAsleep_func"),
          "()Z");
      // A player who is not fully asleep sends control back to loopStart. The first who is makes
      // the method return true at once: with three players where only the second sleeps, the loop
      // stops on the second.
      mv.visitJumpInsn(Opcodes.IFEQ, loopStart);
      mv.visitInsn(Opcodes.ICONST_1);
      mv.visitInsn(Opcodes.IRETURN);
      mv.visitLabel(skipLabel);
    }
  }

  private static class SongLineChatPostAdviceAdapter extends AdviceAdapter {

    private HashMap<String, String> names;

    public SongLineChatPostAdviceAdapter(int api, MethodVisitor mv, int access, String name, String descriptor, HashMap<String, String> names) {
      super(api, mv, access, name, descriptor);
      this.names = names;
    }

    @Override
    protected void onMethodEnter() {
      // Runs before the original body, so a line is posted every time the method is entered, ahead
      // of its own work.
      mv.visitMethodInsn(Opcodes.INVOKESTATIC,
          Type.getInternalName(SweetDreams.class),
          "printRandomLine",
          "()V");
    }
  }
}
