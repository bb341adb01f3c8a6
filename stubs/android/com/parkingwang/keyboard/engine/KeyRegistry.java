/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls.
 */
package com.parkingwang.keyboard.engine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The key rows of every position of both plate types, registered when made, under
 * "@" + type + "." + position (e.g. "@NEW_ENERGY.3"). Entries replaced in the cache are what the
 * keyboard then shows.
 */
class KeyRegistry {

    static final String TYPE_CIVIL = "CIVIL";
    static final String TYPE_NEW_ENERGY = "NEW_ENERGY";

    private static final String[] PROVINCES = {"京津晋冀蒙辽吉黑沪苏", "浙皖闽赣鲁豫鄂湘粤桂", "琼渝川贵云藏陕甘青宁", "新"};
    private static final String DIGITS = "1234567890";
    // Plates use no I and no O.
    private static final String[] LETTERS = {"QWERTYUP", "ASDFGHJKL", "ZXCVBNM"};

    private final Map<String, RowEntry> mCache = new HashMap<>();

    KeyRegistry() {
        RowEntry provinces = new RowEntry(Arrays.asList(PROVINCES));
        RowEntry letters = new RowEntry(Arrays.asList(LETTERS));
        RowEntry lettersAndDigits = new RowEntry(Arrays.asList(DIGITS, LETTERS[0], LETTERS[1], LETTERS[2]));

        // 7 characters: province, city letter, then 5 letters or digits, the last of which may also
        // be a special use character.
        mCache.put(key(TYPE_CIVIL, 0), provinces);
        mCache.put(key(TYPE_CIVIL, 1), letters);
        for (int i = 2; i < 6; i++) {
            mCache.put(key(TYPE_CIVIL, i), lettersAndDigits);
        }
        mCache.put(key(TYPE_CIVIL, 6), new RowEntry(Arrays.asList(DIGITS, LETTERS[0], LETTERS[1], LETTERS[2], "学警港澳挂领")));

        // 8 characters: province, city letter, D or F, then digits or letters, and a last digit, D
        // or F.
        mCache.put(key(TYPE_NEW_ENERGY, 0), provinces);
        mCache.put(key(TYPE_NEW_ENERGY, 1), letters);
        mCache.put(key(TYPE_NEW_ENERGY, 2), new RowEntry(Arrays.asList("DF")));
        for (int i = 3; i < 7; i++) {
            mCache.put(key(TYPE_NEW_ENERGY, i), lettersAndDigits);
        }
        mCache.put(key(TYPE_NEW_ENERGY, 7), new RowEntry(Arrays.asList(DIGITS, "DF")));
    }

    static String key(String type, int position) {
        return "@" + type + "." + position;
    }

    RowEntry get(String type, int position) {
        return mCache.get(key(type, position));
    }
}
