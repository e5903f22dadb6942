/*
 * Declares the server config spec with a single setting, equivalencySets, where each string is one
 * comma-separated set of block IDs; two sets are filled in by default. register() must run for
 * Forge to load SPEC into mbtool-server.toml. BlockEquivalencyManager reads EQUIVALENCY_SETS on
 * each call and parses the IDs itself, so a malformed ID is not rejected here.
 */
package jalbetro.mbtool.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** Server settings: the sets of blocks a structure may use in place of one another. */
public final class MbtoolServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EQUIVALENCY_SETS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The validator only checks that each element is a string, and an empty list is allowed.
        EQUIVALENCY_SETS = builder
                .comment("Blocks that may replace one another in a structure, one set per entry as comma-separated block IDs.")
                .defineListAllowEmpty("equivalencySets", List.of(
                        "minecraft:stone,minecraft:granite,minecraft:diorite,minecraft:andesite",
                        "minecraft:oak_planks,minecraft:spruce_planks,minecraft:birch_planks"),
                        value -> value instanceof String);
        // Built only after every value is defined on the builder.
        SPEC = builder.build();
    }

    private MbtoolServerConfig() {}

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC, "mbtool-server.toml");
    }
}
