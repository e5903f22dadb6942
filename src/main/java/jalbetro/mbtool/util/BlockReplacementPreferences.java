/*
 * Holds each block group's chosen replacement block, keyed by group id, as an unmodifiable map.
 * Group builds a stable id for a set of blocks, validated drops choices that no listed group can
 * satisfy, and preferred uses the choices to pick a replacement. write and read carry the map over
 * a FriendlyByteBuf with matching field order and length caps.
 */
package jalbetro.mbtool.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public record BlockReplacementPreferences(Map<String, ResourceLocation> selections) {
    public static final int MAX_SETS = 1024;
    public static final int MAX_MEMBERS = 256;
    public static final BlockReplacementPreferences EMPTY = new BlockReplacementPreferences(Map.of());

    public BlockReplacementPreferences {
        // The copy is unmodifiable, so later changes to the caller's map never reach this record.
        selections = Map.copyOf(selections);
    }

    public record Group(String id, List<Block> blocks) {
        public Group { blocks = List.copyOf(blocks); }
        // The id is a name-based UUID of the sorted registry names, so the same set of blocks always gets the same id
        public static Group of(Collection<Block> blocks) {
            // The LinkedHashSet removes duplicates and keeps first-seen order, so the block list
            // keeps the caller's order while the id ignores it.
            List<Block> distinct = new ArrayList<>(new LinkedHashSet<>(blocks));
            // Any block without a registry key fails here with a NullPointerException. Example:
            // keys m:stone and m:dirt join as "m:dirt,m:stone".
            String key = distinct.stream().map(ForgeRegistries.BLOCKS::getKey).map(Objects::requireNonNull)
                    .map(ResourceLocation::toString).sorted().reduce((a, b) -> a + "," + b).orElse("");
            return new Group(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString(), distinct);
        }
    }

    /**
     * Keeps a selection only if its group is in the list and one of the group's blocks has that
     * registry name and an m_5456_ other than Items.f_41852_.
     */
    public BlockReplacementPreferences validated(List<Group> groups) {
        Map<String, ResourceLocation> valid = new LinkedHashMap<>();
        for (Group group : groups) {
            ResourceLocation selected = selections.get(group.id());
            if (selected == null) continue;
            for (Block block : group.blocks()) {
                if (block.m_5456_() != Items.f_41852_ && selected.equals(ForgeRegistries.BLOCKS.getKey(block))) {
                    valid.put(group.id(), selected);
                    break;
                }
            }
        }
        return new BlockReplacementPreferences(valid);
    }

    /**
     * The first group in list order that holds original and has a usable selection decides the
     * result, which may be original itself. Null means no preference applies.
     */
    public Block preferred(Block original, List<Group> groups) {
        for (Group group : groups) {
            ResourceLocation selected = selections.get(group.id());
            if (selected != null && group.blocks().contains(original)) {
                for (Block block : group.blocks()) {
                    if (block.m_5456_() != Items.f_41852_ && selected.equals(ForgeRegistries.BLOCKS.getKey(block))) return block;
                }
            }
        }
        return null;
    }

    public void write(FriendlyByteBuf buffer) {
        if (selections.size() > MAX_SETS) throw new IllegalArgumentException("Too many block preferences");
        buffer.m_130130_(selections.size());
        selections.forEach((group, block) -> {
            // 36 is the length of a UUID string, the form Group ids take.
            buffer.m_130072_(group, 36);
            buffer.m_130072_(block.toString(), 256);
        });
    }

    public static BlockReplacementPreferences read(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        if (count < 0 || count > MAX_SETS) throw new IllegalArgumentException("Too many block preferences");
        Map<String, ResourceLocation> selections = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String group = buffer.m_130136_(36);
            // Entries whose parsed block name comes back null are skipped, not rejected.
            ResourceLocation block = ResourceLocation.m_135820_(buffer.m_130136_(256));
            if (block != null) selections.put(group, block);
        }
        return new BlockReplacementPreferences(selections);
    }
}
