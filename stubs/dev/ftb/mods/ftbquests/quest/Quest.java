// Stand-in for FTB Quests' quest: its description as raw text lines.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest extends QuestObjectBase {
	private final List<String> description;

	public Quest(String... lines) { description = new ArrayList<>(List.of(lines)); }

	public List<String> getRawDescription() { return description; }
}
