// Stand-in for Minecraft's player: inventory, held items and the open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
	private final Inventory inventory;
	public final AbstractContainerMenu f_36095_;
	public AbstractContainerMenu f_36096_;

	protected Player(Level level, UUID uuid, Inventory inventory) {
		super(level, uuid);
		this.inventory = inventory == null ? new Inventory(this) : inventory;
		// Unlike the game's inventory menu with its crafting and armor slots, this one has no
		// slots and no type, and its quick-move always gives empty.
		this.f_36095_ = new AbstractContainerMenu(null, 0) {
			@Override public boolean m_6875_(Player player) { return true; }
			@Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
		};
		this.f_36096_ = f_36095_;
	}

	public Inventory m_150109_() { return inventory; }

	public ItemStack m_21120_(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(inventory.f_35977_) : inventory.m_8020_(40);
	}

	public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
	public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

	public void m_6915_() { f_36096_ = f_36095_; }
}
