/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls.
 */
package com.parkingwang.keyboard;

public interface OnInputChangedListener {

    /**
     * After each key: the number now, and whether it fills every field.
     */
    void onChanged(String number, boolean isCompleted);

    /**
     * The number is complete: isAutoCompleted when typing its last field completed it, false when
     * the user confirmed it with the keyboard's OK key.
     */
    void onCompleted(String number, boolean isAutoCompleted);
}
