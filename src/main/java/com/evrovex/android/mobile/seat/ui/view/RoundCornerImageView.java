/*
 * Clips the canvas to a rounded rectangle before the normal ImageView drawing runs, so the image
 * shows round corners. The constructor fills the radii array from XML, each corner falling back to
 * corner_radius and then to 0, and onDraw rebuilds the clip path from that array on every draw.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrovex.android.mobile.seat.R;

/**
 * 圆角图片
 * <p>
 * An ImageView whose corners are clipped round. The XML attribute corner_radius sets all four
 * corners, and left_top/right_top/right_bottom/left_bottom_corner_radius override single ones;
 * setRadius sets all four in pixels.
 */
public class RoundCornerImageView extends ImageView {

    /**
     * x and y radius of each corner: left-top, right-top, right-bottom, left-bottom.
     */
    private final float[] radii = new float[8];

    /**
     * Reused on every draw and reset first, so onDraw creates no new objects.
     */
    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs, as from the one-argument constructor, every read returns its default,
        // so all radii stay 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyleAttr, 0);
        int radius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_corner_radius, 0);
        setCornerRadius(0, a.getDimensionPixelSize(R.styleable.RoundCornerImageView_left_top_corner_radius, radius));
        setCornerRadius(1, a.getDimensionPixelSize(R.styleable.RoundCornerImageView_right_top_corner_radius, radius));
        setCornerRadius(2, a.getDimensionPixelSize(R.styleable.RoundCornerImageView_right_bottom_corner_radius, radius));
        setCornerRadius(3, a.getDimensionPixelSize(R.styleable.RoundCornerImageView_left_bottom_corner_radius, radius));
        a.recycle();
    }

    /**
     * Writes the same value to slots 2*corner and 2*corner+1, so each corner is a circular arc;
     * corner 2 (right-bottom) writes radii[4] and radii[5].
     */
    private void setCornerRadius(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
    }

    public void setRadius(int radius) {
        for (int corner = 0; corner < 4; corner++) {
            setCornerRadius(corner, radius);
        }
        // Redraws the view so the new radii take effect.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All-zero radii skip clipping entirely and draw as a plain ImageView.
        boolean round = false;
        for (float radius : radii) {
            if (radius > 0) {
                round = true;
                break;
            }
        }
        if (!round) {
            super.onDraw(canvas);
            return;
        }
        // The clip covers the whole view, including padding.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting later drawing on the same canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
