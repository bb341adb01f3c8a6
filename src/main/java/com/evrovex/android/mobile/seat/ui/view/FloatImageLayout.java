/*
 * Movable floating image card that inflates an image, a name label and a loading animation, makes
 * itself clickable and turns on the drag and tap handling of its parent class; callers show or
 * hide the animation with startLoading and stopLoading.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;

public class FloatImageLayout extends MoveAbleLayout {
    public ImageView imageView;
    public TextView textImageName;
    public ImageView imgLoading;

    public FloatImageLayout(Context context) {
        this(context, null);
    }

    public FloatImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        setClickable(true);
        // Without this call the card could not be dragged.
        initGestureDetector();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_float_image, this, true);
        imageView = findViewById(R.id.img_view);
        textImageName = findViewById(R.id.tv_image_name);
        imgLoading = findViewById(R.id.img_loading);
        ImageLoader.loadGifImage(getContext(),imgLoading,R.mipmap.image_loading);
    }

    public void startLoading() {
        imgLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        imgLoading.setVisibility(View.GONE);
    }

}
