/*
 * Concrete holder for the call-priority radio layout. It locates the group and four buttons by id,
 * passes them to the abstract parent, and keeps a dirty-flag word that records whether a rebind is
 * pending. The layout declares no variables or expressions, so a rebind only resets that flag.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovex.android.mobile.seat.R;

public class FragmentLaneCallPriorityRadioBindingImpl extends FragmentLaneCallPriorityRadioBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the array that mapBindings returns, and slot 0 is the root.
        // For example, R.id.lane_call_priority_radio_2 lands in bindings[4] and becomes
        // laneCallPriorityRadio2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lane_call_priority_radio_group, 1);
        sViewsWithIds.put(R.id.lane_call_priority_radio_0, 2);
        sViewsWithIds.put(R.id.lane_call_priority_radio_1, 3);
        sViewsWithIds.put(R.id.lane_call_priority_radio_2, 4);
        sViewsWithIds.put(R.id.lane_call_priority_radio_3, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLaneCallPriorityRadioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLaneCallPriorityRadioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioGroup) bindings[1]
            );
        // Clears the root's tag and then sets it with setRootTag, so the root view maps back to
        // this holder. invalidateAll then marks the holder dirty.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit covers the whole layout. requestRebind schedules executeBindings rather
                // than running it here.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true is returned for every variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is the only work, so hasPendingBindings reports false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
