// Stand-in for Minecraft's entity: its id, level and sneaking state.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
	private final UUID uuid;
	private final Level level;
	private boolean shiftKeyDown, removed;

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public UUID m_20148_() { return uuid; }
	public Level m_9236_() { return level; }
	public boolean m_6047_() { return shiftKeyDown; }
	public boolean m_6084_() { return !removed; }
	public boolean m_213877_() { return removed; }

	/** Host: the player holds or releases sneak. */
	public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }

	/** Host: the entity leaves the world. */
	public void discard() { removed = true; }
}
