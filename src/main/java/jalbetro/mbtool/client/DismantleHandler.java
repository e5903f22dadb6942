package jalbetro.mbtool.client;

import jalbetro.mbtool.client.handler.ClientHandler;
import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.PlacedStructure;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** The dismantle key and where the held tool's structure stands relative to the crosshair. */
public final class DismantleHandler {
	private DismantleHandler() {}

	/** The dismantle key is held with the tool in the main hand. */
	public static boolean isDismantling() {
		Minecraft mc = Minecraft.m_91087_();
		return ClientHandler.DISMANTLE.m_90857_() && mc.f_91074_ != null && mc.f_91074_.m_21205_().m_41720_() instanceof MultibuilderItem;
	}

	/** The tool's structure standing at the block under the crosshair, reaching away from the viewer; null without one. */
	public static PlacedStructure getDismantlingStructure() {
		return placeHeldStructure(false);
	}

	/**
	 * The main-hand tool's structure (its own before the selected one) at its rotation, placed
	 * beyond the face under the crosshair, or at the block itself; null without a block or structure.
	 */
	public static PlacedStructure placeHeldStructure(boolean beyondFace) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || !(mc.f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) return null;
		ItemStack stack = mc.f_91074_.m_21205_();
		if (!(stack.m_41720_() instanceof MultibuilderItem item)) return null;
		MultiblockStructure structure = item.getRuntimeStructure(stack);
		if (structure == null) structure = item.getSelectedStructure(stack);
		if (structure == null || structure.getBlocks().isEmpty()) return null;
		Direction face = hit.m_82434_();
		return beyondFace
				? PlacedStructure.against(structure, hit.m_82425_().m_121945_(face), face, MultibuilderItem.getRotation(stack))
				: PlacedStructure.against(structure, hit.m_82425_(), face.m_122424_(), MultibuilderItem.getRotation(stack));
	}
}
