// Stand-in for FTB Quests' quest book: the chapter shown and the size of its grid.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;

public class QuestScreen extends BaseScreen {
	private final Chapter selectedChapter;

	public QuestScreen(Chapter selectedChapter) { this.selectedChapter = selectedChapter; }

	/** Pixels per grid unit at the default zoom. */
	public double getQuestButtonSize() { return 16; }
}
