/*
 * Builds the concrete dashboard binding: its constructor walks the inflated tree once with
 * mapBindings, fills an eleven-slot array with the root and ten id-marked views, and passes them
 * in slot order to FragmentDashboardBinding. No observable fields are tracked, so the dirty-flag
 * methods only set and clear one pending bit, and executeBindings writes nothing to any view. A
 * rebind therefore just clears that bit.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

/**
 * Binds fragment_dashboard. It declares no variables, so only the views are held.
 */
public class FragmentDashboardBindingImpl extends FragmentDashboardBinding  {

    /**
     * Null, so mapBindings has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. The slots set here must match the
     * indices the private constructor reads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, which has no id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_accept_call_priority, 1);
        sViewsWithIds.put(R.id.text_accept_call_priority, 2);
        sViewsWithIds.put(R.id.setting_accept_call, 3);
        sViewsWithIds.put(R.id.setting_accept_dialog_msg, 4);
        sViewsWithIds.put(R.id.setting_float_window, 5);
        sViewsWithIds.put(R.id.setting_float_window_text, 6);
        sViewsWithIds.put(R.id.view_parking_lane_setting, 7);
        sViewsWithIds.put(R.id.view_app_version, 8);
        sViewsWithIds.put(R.id.text_app_version, 9);
        sViewsWithIds.put(R.id.logout_view, 10);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 11 is the slot count: the root at 0 plus ids mapped to 1 through 10. Adding an id needs both
     * a new put above and a larger count here.
     */
    public FragmentDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type of its parameter in order. For example, bindings[10] holds
     * logout_view and becomes logoutView, and bindings[3] holds setting_accept_call. If the layout
     * changes a view's class, this constructor throws ClassCastException.
     */
    private FragmentDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.widget.Switch) bindings[3]
            , (android.widget.Switch) bindings[4]
            , (android.widget.Switch) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried while being mapped. setRootTag then attaches this
        // binding to the root so the binding can be found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used, because no variable or field has its own bit.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it in this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, when the flags start as all ones, until executeBindings has
            // cleared them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist to set, yet true is returned for every variableId and the argument is
        // ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass. Afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
