/*
 * Parses, validates and writes a one-line shortcode for a multiblock preview. parse strips the
 * line, requires the prefix, takes the first whitespace-separated word after it as the structure
 * ID and the rest as key:value options over the defaults, then hands everything to the validating
 * constructor. Any bad input gives an empty Optional rather than an exception. toString writes
 * every option, so its output parses back to an equal tag.
 */
package jalbetro.mbtool.integration.ftbquests;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Human-readable shortcode accepted on quest description lines:
 * {@code #mbtool:namespace:id [width:180] [height:180] [align:center] [fit:false] [rotation_speed:18.0]}.
 * It is validated and serialized without SNBT or translation keys.
 */
public record MultiblockPreviewTag(String structure, int width, int height, String align, boolean fit,
                                   double rotationSpeed) {
    public static final int DEFAULT_SIZE = 180;
    public static final double DEFAULT_ROTATION_SPEED = 18.0;
    public static final double MAX_ROTATION_SPEED = 360.0;
    private static final String PREFIX = "#mbtool:";

    public MultiblockPreviewTag(String structure, int width, int height, String align, boolean fit) {
        this(structure, width, height, align, fit, DEFAULT_ROTATION_SPEED);
    }

    /**
     * An optional lowercase namespace ending in a colon, then a path that may also contain
     * slashes.
     */
    private static final Pattern ID = Pattern.compile("(?:[a-z0-9_.-]+:)?[a-z0-9/._-]+");

    /**
     * Rejects, in this order, a non-finite speed or one beyond plus or minus 360, an ID not
     * matching ID, a width or height outside 1 to 1000, and any alignment other than lowercase
     * left, center or right.
     */
    public MultiblockPreviewTag(String structure, int width, int height, String align, boolean fit,
            double rotationSpeed) {
        if (!Double.isFinite(rotationSpeed) || Math.abs(rotationSpeed) > MAX_ROTATION_SPEED) {
            throw new IllegalArgumentException("Invalid rotation speed");
        }
        if (structure == null || !ID.matcher(structure).matches()) {
            throw new IllegalArgumentException("Invalid structure ID");
        }
        if (width < 1 || width > 1000 || height < 1 || height > 1000) {
            throw new IllegalArgumentException("Invalid preview size");
        }
        if (!"left".equals(align) && !"center".equals(align) && !"right".equals(align)) {
            throw new IllegalArgumentException("Invalid alignment");
        }
        this.structure = structure;
        this.width = width;
        this.height = height;
        this.align = align;
        this.fit = fit;
        this.rotationSpeed = rotationSpeed;
    }

    public static Optional<MultiblockPreviewTag> parse(String line) {
        if (line == null || !line.strip().startsWith(PREFIX)) return Optional.empty();
        // The ID must follow the prefix directly: "#mbtool: foo" splits into "" and "foo", and the
        // empty ID then fails validation; "#mbtool:create:press width:200" gives the ID
        // create:press and one option.
        var parts = line.strip().substring(PREFIX.length()).split("\\s+");
        int width = DEFAULT_SIZE, height = DEFAULT_SIZE;
        String align = "center";
        boolean fit = false;
        double rotationSpeed = DEFAULT_ROTATION_SPEED;
        try {
            for (int i = 1; i < parts.length; i++) {
                // Only the first colon splits, and a repeated key keeps its last value.
                var option = parts[i].split(":", 2);
                if (option.length != 2) return Optional.empty();
                switch (option[0]) {
                    case "width" -> width = Integer.parseInt(option[1]);
                    case "height" -> height = Integer.parseInt(option[1]);
                    case "rotation_speed" -> rotationSpeed = Double.parseDouble(option[1]);
                    // Alignment is lowercased, so Center passes, while fit must be exactly true or
                    // false.
                    case "align" -> align = option[1].toLowerCase(Locale.ROOT);
                    case "fit" -> {
                        if (!option[1].equals("true") && !option[1].equals("false"))
                            return Optional.empty();
                        fit = Boolean.parseBoolean(option[1]);
                    }
                    default -> {
                        return Optional.empty();
                    }
                }
            }
            return Optional.of(new MultiblockPreviewTag(parts[0], width, height, align, fit,
                    rotationSpeed));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        return PREFIX + structure + " width:" + width + " height:" + height + " align:" + align +
                " fit:" + fit + " rotation_speed:" + rotationSpeed;
    }
}
