/*
 * Abstract base for call screens that forwards window attach and detach callbacks and the back key
 * to optional listeners and tracks a finished flag. The activity and both listeners are set after
 * construction. finish tears the view down, fires the detach callback one more time and then drops
 * both listeners.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evrovex.android.mobile.seat.call.UserLayoutFactory;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;

public abstract class BaseCallView extends RelativeLayout {


    public interface OnBackPressedListener{
        boolean onBackPressed();
    }

    protected BaseActivity baseActivity;
   protected OnBackPressedListener onBackPressedListener;
   protected OnAttachedToWindowListener onAttachedToWindowListener;

   /**
    * Set only by finish and never cleared, so isViewFinished stays true for the rest of this
    * instance's life.
    */
   protected boolean finished;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public void setOnAttachedToWindowListener(OnAttachedToWindowListener onAttachedToWindowListener) {
        this.onAttachedToWindowListener = onAttachedToWindowListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachedToWindowListener != null) {
            onAttachedToWindowListener.onAttachedToWindow(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onAttachedToWindowListener != null) {
            onAttachedToWindowListener.onDetachedFromWindow();
        }
    }

    /**
     * Empty hook that subclasses may override; the base view ignores user info changes.
     */
    public void userBasicInfoChanged(UserLayoutFactory.UserLayoutEntity userLayoutEntity){

     }

    public BaseCallView(Context context) {
        super( context);

    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * With no listener set this reports true; otherwise the listener's answer is returned as is.
     */
    public boolean onBackPressed(){
        if (onBackPressedListener != null) {
            return onBackPressedListener.onBackPressed();
        }
        return true;
    }

    public boolean isViewFinished() {
        return finished;
    }



    public void finish(){
        finished = true;
        removeAllViews();
        detachAllViewsFromParent();
        // Called directly so the attach listener still gets its detach callback. This must run
        // before the listener fields are nulled below, or that callback would be skipped.
        onDetachedFromWindow();
        onBackPressedListener = null;
        onAttachedToWindowListener = null;

    }
}
