/*
 * Relative layout that can be dragged inside its parent by changing its left and top margins.
 * Subclasses call initGestureDetector to create a gesture detector and route this view's touches
 * into it; taps become performClick and scrolls move the view. Because onInterceptTouchEvent
 * returns true, child views get no touch events.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * 可在父view内拖动的布局
 */
public class MoveAbleLayout extends RelativeLayout implements OnTouchListener {
    private GestureDetector detector;
    /**
     * When false, onScroll returns false and the layout stays put; taps still click.
     */
    private boolean mMoveAble = true;

    public MoveAbleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MoveAbleLayout(Context context) {
        this(context,null);
    }

    public MoveAbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MoveAbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    protected void initGestureDetector() {
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture, so later scroll
                // and tap events are reported.
                return true;
            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps become clicks here since down events are consumed by the detector before
                // the view's own touch handling.
                performClick();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if(!isMoveAble()) {
                    return false;
                }
                ViewParent parentView = getParent();
                if(parentView==null || !(parentView instanceof ViewGroup)) {
                    return false;
                }
                int parentWidth = ((ViewGroup) parentView).getWidth();
                int parentHeight = ((ViewGroup) parentView).getHeight();
                // Margins are set only through RelativeLayout params; with any other params the
                // drag is consumed but the view does not move.
                if(!(getLayoutParams() instanceof LayoutParams)) {
                    return true;
                }
                LayoutParams marginLayoutParams = (LayoutParams) getLayoutParams();
                // Adds the offset between the down point and the current point, both in this
                // view's coordinates, to the current margins.
                final int newMarginLeft = (int) (marginLayoutParams.leftMargin + (e2.getX() - e1.getX()));
                final int newMarginTop = (int) (marginLayoutParams.topMargin + (e2.getY() - e1.getY()));

                // Moves that would leave the parent are dropped whole, e.g. a 200-wide view in a
                // 1080-wide parent keeps leftMargin within 0 to 880.
                if(newMarginLeft < 0 || newMarginLeft > parentWidth - getWidth()) {
                    return true;
                }
                if(newMarginTop < 0 || newMarginTop > (parentHeight- getHeight())) {
                    return true;//防止滑出屏幕外面找不到悬浮窗
                }
                marginLayoutParams.leftMargin = newMarginLeft;
                marginLayoutParams.topMargin = newMarginTop;
                setLayoutParams(marginLayoutParams);
                return true;
            }
        });
        // Until this runs, detector is null and onTouch returns false.
        setOnTouchListener(this);
    }

    /**
     * Takes every touch from children, so drags and taps start on this layout even over its child
     * views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public boolean isMoveAble() {
        return mMoveAble;
    }

    public void setMoveAble(boolean moveAble) {
        mMoveAble = moveAble;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(detector != null) {
            return detector.onTouchEvent(event);
        }
        return false;
    }
}
