/*
 * ViewPager whose swiping stays off until setScrollable(true) is called, and whose
 * setCurrentItem(int) always switches pages without smooth scrolling.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NotScrollViewPager extends ViewPager {
    private boolean scrollable = false;

    public NotScrollViewPager(Context context) {
        super(context);
    }

    public NotScrollViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // While locked, returning false leaves the touch to other handlers instead of paging.
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
