package cpw.mods.fml.relauncher;

/** Stand-in for FML's coremod loading plugin, named by the jar's FMLCorePlugin manifest attribute. */
public interface IFMLLoadingPlugin {

  String[] getASMTransformerClass();
}
