// Stand-in for FTB Quests' quest view: the open quest's description; no stock image markup is read here.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.util.client.ImageComponent;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;

public class ViewQuestPanel extends Panel {
	private final Quest quest;

	public ViewQuestPanel(QuestScreen screen, Quest quest) {
		super(screen);
		this.quest = quest;
	}

	public ImageComponent findImageComponent(Component text) { return null; }

	public void editImage(int line, ImageComponent image) {}
}
