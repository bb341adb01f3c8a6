/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls.
 */
package com.parkingwang.keyboard;

import android.util.Log;
import android.view.View;

import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Types the keyboard's keys into the input view, switches between civil and new energy plates,
 * and tells the listeners what changed.
 */
public class KeyboardInputController {

    /**
     * A control outside the keyboard that switches the plate type: it gets the click listener
     * that switches, and hears each change of type.
     */
    public interface LockNewEnergyProxy {
        void setOnClickListener(View.OnClickListener listener);

        void onNumberTypeChanged(boolean isNewEnergy);
    }

    private static final String TAG = "KeyboardInput";

    private final KeyboardEngine mKeyboardEngine;
    private final InputView mInputView;
    private final KeyboardView mKeyboardView;
    private final List<OnInputChangedListener> mOnInputChangedListeners = new ArrayList<>();
    private LockNewEnergyProxy mLockNewEnergyProxy;
    private boolean mDebugEnabled;
    private boolean mSwitchVerify = true;

    public KeyboardInputController(KeyboardEngine keyboardEngine, InputView inputView, KeyboardView keyboardView) {
        mKeyboardEngine = keyboardEngine;
        mInputView = inputView;
        mKeyboardView = keyboardView;
        mKeyboardView.setOnKeyPressedListener(new KeyboardView.OnKeyPressedListener() {
            @Override
            public void onTextKey(String text) {
                typeKey(text);
            }

            @Override
            public void onDeleteKey() {
                deleteLast();
            }

            @Override
            public void onConfirmKey() {
                confirm();
            }
        });
        mInputView.setOnNumberTypeChangedListener(new InputView.OnNumberTypeChangedListener() {
            @Override
            public void onNumberTypeChanged(boolean isNewEnergy) {
                if (mLockNewEnergyProxy != null) {
                    mLockNewEnergyProxy.onNumberTypeChanged(isNewEnergy);
                }
                updateKeys();
            }
        });
    }

    /**
     * Logs each key when enabled.
     */
    public void setDebugEnabled(boolean debugEnabled) {
        mDebugEnabled = debugEnabled;
    }

    /**
     * When on (the default), a switch to the civil type is refused while the number has more
     * characters than a civil plate; when off, the extra character is dropped.
     */
    public void setSwitchVerify(boolean switchVerify) {
        mSwitchVerify = switchVerify;
    }

    public void bindLockTypeProxy(LockNewEnergyProxy proxy) {
        mLockNewEnergyProxy = proxy;
        proxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchNumberType();
            }
        });
        proxy.onNumberTypeChanged(mInputView.isNewEnergy());
    }

    public void addOnInputChangedListener(OnInputChangedListener listener) {
        mOnInputChangedListeners.add(listener);
    }

    /**
     * Shows the keys of the selected field.
     */
    public void updateKeys() {
        mKeyboardView.update(mKeyboardEngine.getKeys(mInputView.isNewEnergy(), mInputView.getSelectedIndex()));
    }

    private void switchNumberType() {
        boolean toNewEnergy = !mInputView.isNewEnergy();
        if (!toNewEnergy && mSwitchVerify && mInputView.getNumber().length() > KeyboardEngine.CIVIL_LENGTH) {
            debug("switch to civil refused: " + mInputView.getNumber());
            return;
        }
        mInputView.setNewEnergy(toNewEnergy);
    }

    /**
     * Puts text in the selected field and selects the next one.
     */
    private void typeKey(String text) {
        String number = mInputView.getNumber();
        int index = mInputView.getSelectedIndex();
        int fieldCount = mInputView.getFieldCount();
        String newNumber = index < number.length()
                ? number.substring(0, index) + text + number.substring(index + 1)
                : number + text;
        mInputView.updateNumber(newNumber);
        mInputView.setSelectedIndex(index + 1);
        updateKeys();
        debug("key " + text + " at " + index + ": " + newNumber);
        boolean completed = newNumber.length() == fieldCount;
        for (OnInputChangedListener listener : new ArrayList<>(mOnInputChangedListeners)) {
            listener.onChanged(newNumber, completed);
        }
        if (completed && index == fieldCount - 1) {
            for (OnInputChangedListener listener : new ArrayList<>(mOnInputChangedListeners)) {
                listener.onCompleted(newNumber, true);
            }
        }
    }

    private void deleteLast() {
        String number = mInputView.getNumber();
        if (number.isEmpty()) {
            return;
        }
        String newNumber = number.substring(0, number.length() - 1);
        mInputView.updateNumber(newNumber);
        updateKeys();
        debug("delete: " + newNumber);
        for (OnInputChangedListener listener : new ArrayList<>(mOnInputChangedListeners)) {
            listener.onChanged(newNumber, false);
        }
    }

    /**
     * The OK key completes a number that fills every field.
     */
    private void confirm() {
        String number = mInputView.getNumber();
        debug("confirm: " + number);
        if (number.length() != mInputView.getFieldCount()) {
            return;
        }
        for (OnInputChangedListener listener : new ArrayList<>(mOnInputChangedListeners)) {
            listener.onCompleted(number, false);
        }
    }

    private void debug(String message) {
        if (mDebugEnabled) {
            Log.d(TAG, message);
        }
    }
}
