// The start: the mod on the stand-in host. A player holding the Multibuilder opens it, selects the first structure,
// asks for it to be crafted through a stand-in ME network, confirms AE2's plan, and watches the progress HUD.
package example;

import appeng.menu.me.crafting.CraftConfirmMenu;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

		host.useTool();
		Screen screen = host.client.f_91080_;
		System.out.println("Opened: " + screen.m_96636_().getString());
		// The first tile of the structure list sits at the top left of the tile panel.
		screen.m_6375_(130, 70, 0);
		host.tick(1);
		System.out.println("Selected: " + host.player.m_21205_().m_41783_());
		Host.press(screen, Component.m_237115_("gui.mbtool.craft").getString());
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
}
