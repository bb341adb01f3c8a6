/*
 * Small working replacement for the plate keyboard library com.parkingwang.keyboard, which no
 * registry here serves. Written from the app's calls. Its views are built in code, with no
 * resources.
 */
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.engine.RowEntry;

/**
 * The keys of one position, a row per line, and a last line with a delete and an OK key.
 */
public class KeyboardView extends LinearLayout {

    public interface OnKeyPressedListener {
        void onTextKey(String text);

        void onDeleteKey();

        void onConfirmKey();
    }

    /** Keys per line that the key width is measured against. */
    private static final int KEYS_PER_LINE = 10;

    private static final int BACKGROUND_COLOR = 0xFFCFD8DC;
    private static final int KEY_COLOR = Color.WHITE;
    private static final int ACTION_KEY_COLOR = 0xFF1976D2;

    private OnKeyPressedListener mListener;

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(BACKGROUND_COLOR);
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);
        // Taps between keys stay here instead of reaching the views below.
        setClickable(true);
    }

    public void setOnKeyPressedListener(OnKeyPressedListener listener) {
        mListener = listener;
    }

    public void update(RowEntry rows) {
        removeAllViews();
        if (rows != null) {
            for (String row : rows) {
                LinearLayout line = newLine();
                for (int i = 0; i < row.length(); i++) {
                    final String text = String.valueOf(row.charAt(i));
                    addKey(line, text, 1, KEY_COLOR, Color.BLACK, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTextKey(text);
                            }
                        }
                    });
                }
            }
        }
        LinearLayout actions = newLine();
        addKey(actions, "\u5220\u9664", 3, ACTION_KEY_COLOR, Color.WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteKey();
                }
            }
        });
        addKey(actions, "\u786e\u5b9a", 3, ACTION_KEY_COLOR, Color.WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmKey();
                }
            }
        });
    }

    private LinearLayout newLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        line.setGravity(Gravity.CENTER_HORIZONTAL);
        line.setWeightSum(KEYS_PER_LINE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    private void addKey(LinearLayout line, String text, float weight, int color, int textColor,
                        OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(textColor);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(4));
        key.setBackground(background);
        key.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(0, dp(44), weight);
        int margin = dp(2);
        params.setMargins(margin, margin, margin, margin);
        line.addView(key, params);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
