package goty.mods.sweetdreams;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/** The coremod's loading plugin: hands FML the class transformer. */
public class SweetDreamsPlugin implements IFMLLoadingPlugin {

  @Override
  public String[] getASMTransformerClass() {
    // Using getName keeps this right if the transformer class is renamed or moved.
    return new String[] {SweetDreamsTransformer.class.getName()};
  }
}
