/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls. Its views are built in code, with no
 * resources.
 */
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

/**
 * A plate keyboard that pops up at the bottom of an activity when a field of its input view is
 * tapped, and types into that view.
 */
public class PopupKeyboard {

    private final KeyboardView mKeyboardView;

    private final KeyboardEngine mKeyboardEngine = new KeyboardEngine();

    private KeyboardInputController mController;

    public PopupKeyboard(Context context) {
        mKeyboardView = new KeyboardView(context);
    }

    /**
     * Types into inputView from now on: tapping one of its fields shows the keyboard in activity,
     * with the keys of that field.
     */
    public void attach(InputView inputView, final Activity activity) {
        mController = new KeyboardInputController(mKeyboardEngine, inputView, mKeyboardView);
        inputView.addOnFieldViewSelectedListener(new InputView.OnFieldViewSelectedListener() {
            @Override
            public void onSelectedAt(int index) {
                show(activity);
                mController.updateKeys();
            }
        });
    }

    public KeyboardInputController getController() {
        return mController;
    }

    public KeyboardEngine getKeyboardEngine() {
        return mKeyboardEngine;
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewParent parent = mKeyboardView.getParent();
        if (content == null || parent == content) {
            return;
        }
        if (parent != null) {
            ((ViewGroup) parent).removeView(mKeyboardView);
        }
        content.addView(mKeyboardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismiss(Activity activity) {
        ViewParent parent = mKeyboardView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mKeyboardView);
        }
    }

    public boolean isShown() {
        return mKeyboardView.getParent() != null;
    }
}
