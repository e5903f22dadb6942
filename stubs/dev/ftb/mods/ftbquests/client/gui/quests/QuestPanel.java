// Stand-in for FTB Quests' chapter canvas: a right click opens the chapter context menu.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.ArrayList;

public class QuestPanel extends Panel {
	private final QuestScreen questScreen;
	protected double questX, questY;

	public QuestPanel(QuestScreen questScreen) {
		super(questScreen);
		this.questScreen = questScreen;
	}

	public boolean mousePressed(MouseButton button) {
		if (button.isLeft()) return false;
		questScreen.openContextMenu(new ArrayList<>());
		return true;
	}
}
