package cpw.mods.fml.relauncher;

/** Stand-in for FML's class transformer: rewrites a class's bytes as it loads. */
public interface IClassTransformer {

  byte[] transform(String name, byte[] bytes);
}
