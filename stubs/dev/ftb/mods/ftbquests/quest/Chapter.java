// Stand-in for FTB Quests' chapter: the images placed on its canvas.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

public class Chapter extends QuestObjectBase {
	private final List<ChapterImage> images = new ArrayList<>();

	public void addImage(ChapterImage image) { images.add(image); }
	public List<ChapterImage> getImages() { return images; }
}
