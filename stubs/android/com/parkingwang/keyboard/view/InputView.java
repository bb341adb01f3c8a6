/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls. Its views are built in code, with no
 * resources.
 */
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.engine.KeyboardEngine;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows a plate number one character per field: 7 fields for a civil plate, 8 for a new energy
 * one. Tapping a field selects it (at most the first empty one) and tells the listeners, so a
 * keyboard can type there.
 */
public class InputView extends LinearLayout {

    public interface OnFieldViewSelectedListener {
        void onSelectedAt(int index);
    }

    public interface OnNumberTypeChangedListener {
        void onNumberTypeChanged(boolean isNewEnergy);
    }

    private static final int FIELD_COLOR = Color.WHITE;
    private static final int NEW_ENERGY_FIELD_COLOR = 0xFFE8F5E9;
    private static final int BORDER_COLOR = 0xFF9E9E9E;
    private static final int SELECTED_BORDER_COLOR = 0xFF1976D2;

    private final Set<OnFieldViewSelectedListener> mOnFieldViewSelectedListeners = new LinkedHashSet<>();

    private OnNumberTypeChangedListener mOnNumberTypeChangedListener;

    private final TextView[] mFieldViews = new TextView[KeyboardEngine.NEW_ENERGY_LENGTH];

    private String mNumber = "";

    private boolean mNewEnergy;

    private int mSelectedIndex;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int height = dp(40);
        int margin = dp(2);
        for (int i = 0; i < mFieldViews.length; i++) {
            TextView field = new TextView(context);
            field.setGravity(Gravity.CENTER);
            field.setTextColor(Color.BLACK);
            field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            LayoutParams params = new LayoutParams(0, height, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            final int index = i;
            field.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performFieldViewSetToSelected(index);
                }
            });
            addView(field, params);
            mFieldViews[i] = field;
        }
        refreshFields();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The characters entered so far.
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Shows number (cut to 8 characters). An 8-character number switches to the new energy
     * fields; a shorter one keeps the current fields. The first empty field is selected.
     */
    public void updateNumber(String number) {
        String value = number == null ? "" : number;
        if (value.length() > KeyboardEngine.NEW_ENERGY_LENGTH) {
            value = value.substring(0, KeyboardEngine.NEW_ENERGY_LENGTH);
        }
        mNumber = value;
        if (value.length() == KeyboardEngine.NEW_ENERGY_LENGTH && !mNewEnergy) {
            setNewEnergy(true);
        }
        mSelectedIndex = Math.min(mNumber.length(), getFieldCount() - 1);
        refreshFields();
    }

    public boolean isNewEnergy() {
        return mNewEnergy;
    }

    /**
     * Switches between 8 and 7 fields; going to 7 drops an 8th character. The first empty field
     * is selected.
     */
    public void setNewEnergy(boolean newEnergy) {
        if (mNewEnergy == newEnergy) {
            return;
        }
        mNewEnergy = newEnergy;
        if (mNumber.length() > getFieldCount()) {
            mNumber = mNumber.substring(0, getFieldCount());
        }
        mSelectedIndex = Math.min(mNumber.length(), getFieldCount() - 1);
        refreshFields();
        if (mOnNumberTypeChangedListener != null) {
            mOnNumberTypeChangedListener.onNumberTypeChanged(newEnergy);
        }
    }

    public int getFieldCount() {
        return mNewEnergy ? KeyboardEngine.NEW_ENERGY_LENGTH : KeyboardEngine.CIVIL_LENGTH;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Selects the field at index, or the first empty one if that comes before it.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = Math.max(0, Math.min(index, Math.min(mNumber.length(), getFieldCount() - 1)));
        refreshFields();
    }

    /**
     * Selects as setSelectedIndex does, and tells the listeners.
     */
    public void performFieldViewSetToSelected(int index) {
        setSelectedIndex(index);
        for (OnFieldViewSelectedListener listener : mOnFieldViewSelectedListeners) {
            listener.onSelectedAt(mSelectedIndex);
        }
    }

    public void addOnFieldViewSelectedListener(OnFieldViewSelectedListener listener) {
        mOnFieldViewSelectedListeners.add(listener);
    }

    public void setOnNumberTypeChangedListener(OnNumberTypeChangedListener listener) {
        mOnNumberTypeChangedListener = listener;
    }

    private void refreshFields() {
        for (int i = 0; i < mFieldViews.length; i++) {
            TextView field = mFieldViews[i];
            field.setVisibility(i < getFieldCount() ? VISIBLE : GONE);
            field.setText(i < mNumber.length() ? String.valueOf(mNumber.charAt(i)) : "");
            GradientDrawable background = new GradientDrawable();
            background.setColor(i == KeyboardEngine.NEW_ENERGY_LENGTH - 1 ? NEW_ENERGY_FIELD_COLOR : FIELD_COLOR);
            background.setCornerRadius(dp(3));
            background.setStroke(dp(i == mSelectedIndex ? 2 : 1), i == mSelectedIndex ? SELECTED_BORDER_COLOR : BORDER_COLOR);
            field.setBackground(background);
        }
    }
}
