// Stand-in for Minecraft's entity: its id, level and sneaking state.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
	private final UUID uuid;
	private final Level level;
	private boolean shiftKeyDown;

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public UUID m_20148_() { return uuid; }
	public Level m_9236_() { return level; }
	public boolean m_6047_() { return shiftKeyDown; }
	/** Nothing dies or leaves the stand-in world. */
	public boolean m_6084_() { return true; }
	public boolean m_213877_() { return false; }

	/** Host: the player holds or releases sneak. */
	public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }
}
