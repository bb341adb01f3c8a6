/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls.
 */
package com.parkingwang.keyboard.engine;

/**
 * Says which keys the keyboard offers at a position of a plate number.
 */
public class KeyboardEngine {

    public static final int CIVIL_LENGTH = 7;
    public static final int NEW_ENERGY_LENGTH = 8;

    private final KeyRegistry mKeyRegistry = new KeyRegistry();

    /**
     * The key rows at position (0-based) of a new energy (8 characters) or civil (7) plate; null
     * past the end.
     */
    public RowEntry getKeys(boolean newEnergy, int position) {
        return mKeyRegistry.get(newEnergy ? KeyRegistry.TYPE_NEW_ENERGY : KeyRegistry.TYPE_CIVIL, position);
    }
}
