// Stand-in for FTB Quests' quest object: anything an edit message can carry.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObjectBase {}
