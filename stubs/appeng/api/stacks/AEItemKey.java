// Stand-in for AE2's item key: an item and its tag, equal by both.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class AEItemKey extends AEKey {
	private final Item item;
	private final CompoundTag tag;

	private AEItemKey(Item item, CompoundTag tag) {
		this.item = item;
		this.tag = tag;
	}

	public static AEItemKey of(Item item) { return of(item, null); }

	/** Null for air. The tag is copied. */
	public static AEItemKey of(Item item, CompoundTag tag) {
		return item == null || item == Items.f_41852_ ? null : new AEItemKey(item, tag == null ? null : tag.m_6426_());
	}

	public Item getItem() { return item; }
	public CompoundTag getTag() { return tag; }
	@Override public Object getPrimaryKey() { return item; }

	public ItemStack toStack(int count) {
		ItemStack stack = new ItemStack(item, count);
		if (tag != null) stack.m_41751_(tag.m_6426_());
		return stack;
	}

	@Override
	protected CompoundTag toTag() {
		CompoundTag out = new CompoundTag();
		out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
		if (tag != null) out.m_128365_("tag", tag.m_6426_());
		return out;
	}

	static AEItemKey fromTag(CompoundTag in) {
		ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
		return id == null || !ForgeRegistries.ITEMS.containsKey(id) ? null
				: of(ForgeRegistries.ITEMS.getValue(id), in.m_128441_("tag") ? in.m_128469_("tag") : null);
	}

	@Override public boolean equals(Object o) { return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag); }
	@Override public int hashCode() { return 31 * item.hashCode() + Objects.hashCode(tag); }
}
