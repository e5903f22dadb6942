// The start: the mod on the stand-in host. A player holding the Multibuilder opens it, selects the first structure,
// asks for it to be crafted through a stand-in ME network, confirms AE2's plan, and watches the progress HUD.
package example;

import appeng.menu.me.crafting.CraftConfirmMenu;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class RunMbtool {
	private RunMbtool() {}

	public static void main(String[] args) throws Exception {
		Host host = new Host(Files.createTempDirectory("mbtool-world"));
		Block stone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("stone"));
		Block cobblestone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("cobblestone"));
		// The network holds half the stone the ring needs; a furnace smelts the rest, one block a second.
		MeNetwork network = new MeNetwork(host.player).store(stone, 4).store(cobblestone, 16);
		MeNetwork.Provider furnace = network.addPattern(cobblestone, stone);
		furnace.oneAtATime = true;
		host.tick(1);

		host.player.m_21205_().m_41720_().m_7203_(host.player.m_9236_(), host.player, InteractionHand.MAIN_HAND);
		host.tick(1);
		Screen screen = host.client.f_91080_;
		System.out.println("Opened: " + screen.m_96636_().getString());
		// The first tile of the structure list sits at the top left of the tile panel.
		screen.m_6375_(130, 70, 0);
		host.tick(1);
		System.out.println("Selected: " + host.player.m_21205_().m_41783_());
		click(screen, "gui.mbtool.craft");
		// AE2's confirmation replaces the selection; the player reads the plan for two seconds and confirms it.
		host.tick(1);
		List<String> last = List.of();
		int messages = 0;
		for (int second = 0; second <= 30; second++) {
			if (second > 0) {
				furnace.busy = false;
				host.tick(20);
				Thread.sleep(1000);
			}
			for (; messages < host.player.messages.size(); messages++) {
				System.out.println("[chat] " + host.player.messages.get(messages).getString());
			}
			List<String> hud = host.client.renderFrame(0).text;
			if (!hud.isEmpty()) System.out.println("[" + second + "s] " + String.join(" | ", hud));
			if (hud.isEmpty() && !last.isEmpty()) break;
			last = hud;
			if (second == 2 && host.player.f_36096_ instanceof CraftConfirmMenu confirm) {
				System.out.println("AE2 shows the plan; the player confirms it.");
				confirm.startJob();
			}
		}
		System.out.println("Left in the ME network: " + network.stored(stone) + " stone, " + network.stored(cobblestone) + " cobblestone");
		host.stop();
	}

	/** A mouse click on the screen's widget with this label. */
	private static void click(Screen screen, String key) {
		String label = Component.m_237115_(key).getString();
		for (AbstractWidget widget : screen.m_6702_()) {
			if (widget.m_6035_().getString().equals(label)) screen.m_6375_(widget.m_252754_() + 2, widget.m_252907_() + 2, 0);
		}
	}
}
