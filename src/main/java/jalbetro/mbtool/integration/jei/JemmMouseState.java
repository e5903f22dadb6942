/*
 * Reads a static boolean mouse-pressed flag from the JEI Mekanism Multiblocks client class by
 * reflection, and resolves the field once when this class loads. The lookup tries MOUSE_PRESSED
 * first, then PRESSED. If neither field exists, loading this class fails.
 */
package jalbetro.mbtool.integration.jei;

import giselle.jei_mekanism_multiblocks.client.JEI_MekanismMultiblocks_Client;

import java.lang.reflect.Field;

public final class JemmMouseState {
    private static final Field PRESSED_FIELD = findPressedField();

    private JemmMouseState() {}

    public static boolean isPressed() {
        try {
            // A null receiver is passed, so the resolved field must be static.
            return PRESSED_FIELD.getBoolean(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read JEI Mekanism Multiblocks mouse state", e);
        }
    }

    private static Field findPressedField() {
        Class<?> clientClass = JEI_MekanismMultiblocks_Client.class;
        try {
            return clientClass.getField("MOUSE_PRESSED");
        } catch (NoSuchFieldException e) {
            try {
                // Fall back to the older field name.
                return clientClass.getField("PRESSED");
            } catch (NoSuchFieldException oldVersionMissing) {
                throw new IllegalStateException("JEI Mekanism Multiblocks has no known mouse state field", oldVersionMissing);
            }
        }
    }
}
