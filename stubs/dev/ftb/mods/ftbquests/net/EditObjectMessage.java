// Stand-in for FTB Quests' edit message: sending records the edited object where the server would get it.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.ArrayList;
import java.util.List;

public class EditObjectMessage {
	/** Host: every object sent, in order. */
	public static final List<QuestObjectBase> sent = new ArrayList<>();
	private final QuestObjectBase object;

	public EditObjectMessage(QuestObjectBase object) { this.object = object; }

	public void sendToServer() { sent.add(object); }
}
