/*
 * Keeps two client-side settings in a Forge config file: a dark-mode flag and a list of preferred
 * blocks keyed by equivalency-set ID. Replacement choices are stored as "set=block" strings.
 * blockReplacements parses that list into an ordered map. selectReplacement and clearReplacements
 * each rebuild the current map, edit it and write the whole list back through saveReplacements.
 * Every setter saves the spec right after changing a value.
 */
package jalbetro.mbtool.config;

import jalbetro.mbtool.util.BlockReplacementPreferences;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class MbtoolClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue DARK_MODE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCK_REPLACEMENTS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        DARK_MODE = builder
                .comment("Use a dark gray theme for the Multibuilder GUI.")
                .define("darkMode", false);
        BLOCK_REPLACEMENTS = builder
                .comment("Preferred block per server-defined equivalency set (set ID=block ID).",
                        "Saved for this client across tools, worlds and servers. Unmatched sets are ignored.")
                .defineListAllowEmpty("blockReplacements", List.of(), value -> value instanceof String);
        SPEC = builder.build();
    }

    private MbtoolClientConfig() {}

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC, "mbtool-client.toml");
    }

    public static BlockReplacementPreferences blockReplacements() {
        // The map keeps config order. If the same set ID appears twice, the later entry's block
        // replaces the earlier one, while the key keeps its first position.
        Map<String, ResourceLocation> choices = new LinkedHashMap<>();
        for (String entry : BLOCK_REPLACEMENTS.get()) {
            int separator = entry.indexOf('=');
            // Only an entry whose first '=' sits at index 36 is kept, so every stored set ID is
            // exactly 36 characters long. An entry with no '=' gives -1 and is skipped as well.
            if (separator != 36) continue;
            ResourceLocation block = ResourceLocation.m_135820_(entry.substring(separator + 1));
            // An entry whose block text parses to null is dropped on its own rather than failing
            // the whole list.
            if (block != null) choices.put(entry.substring(0, separator), block);
        }
        return new BlockReplacementPreferences(choices);
    }

    public static void selectReplacement(String group, ResourceLocation block) {
        LinkedHashMap<String, ResourceLocation> choices = new LinkedHashMap<>(blockReplacements().selections());
        // A null block means "no preference", so the set's entry is removed instead of stored.
        if (block == null) choices.remove(group);
        else choices.put(group, block);
        saveReplacements(choices);
    }

    public static void clearReplacements(Collection<BlockReplacementPreferences.Group> groups) {
        LinkedHashMap<String, ResourceLocation> choices = new LinkedHashMap<>(blockReplacements().selections());
        groups.forEach(group -> choices.remove(group.id()));
        saveReplacements(choices);
    }

    private static void saveReplacements(Map<String, ResourceLocation> choices) {
        // Each pair is written back as key=value, the same shape that blockReplacements splits on
        // its first '='.
        BLOCK_REPLACEMENTS.set(choices.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .toList());
        SPEC.save();
    }

    public static boolean isDarkMode() {
        return DARK_MODE.get();
    }

    public static void toggleDarkMode() {
        DARK_MODE.set(!isDarkMode());
        SPEC.save();
    }
}
