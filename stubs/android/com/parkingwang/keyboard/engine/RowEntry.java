/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls.
 */
package com.parkingwang.keyboard.engine;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The keys offered at one position of a plate number: each element is one row of the keyboard,
 * each character of it one key.
 */
public class RowEntry extends ArrayList<String> {

    public RowEntry(Collection<String> rows) {
        super(rows);
    }
}
