/*
 * Defines an item whose display name can carry a structure id, stored as a string under the
 * "structure" NBT key. When that key is present, the name becomes the
 * "item.mbtool.structure_request.named" translation with a readable structure name inserted;
 * otherwise it is the item's default name.
 */
package jalbetro.mbtool.item;

import jalbetro.mbtool.util.TextUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StructureRequestItem extends Item {
    public static final String TAG_STRUCTURE = "structure";

    public StructureRequestItem(Properties properties) {
        super(properties);
    }

    public static Component structureName(String structureId) {
        // A null or blank id yields an empty component.
        if (structureId == null || structureId.isBlank()) {
            return Component.m_237119_();
        }
        return Component.m_264568_(
                structureId,
                TextUtils.convertToName(structureId.replace("mbtool.structure.", ""))
        );
    }
    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_STRUCTURE)) {
            return Component.m_237110_("item.mbtool.structure_request.named", structureName(tag.m_128461_(TAG_STRUCTURE)));
        }
        return super.m_7626_(stack);
    }
}
