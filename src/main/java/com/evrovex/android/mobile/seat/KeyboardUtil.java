/*
 * Static helpers that show or hide the soft keyboard for an EditText through the system
 * InputMethodManager. Both do nothing when the service or the EditText is null.
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * Private so that no instance is ever made; every member is static.
     */
    private KeyboardUtil() {
    }

    /**
     * 主动打开软键盘
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            // Hiding uses the field's window token, so the field has to be attached to a window
            // for this to take effect.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
