// Stand-in for JEI Mekanism Multiblocks' client: the mouse state its previews read.
package giselle.jei_mekanism_multiblocks.client;

public class JEI_MekanismMultiblocks_Client {
	public static boolean MOUSE_PRESSED;
}
