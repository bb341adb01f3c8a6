/*
 * Concrete holder for the message-type radio layout. It finds the group and three buttons by id,
 * hands them to the abstract parent, and tracks pending rebinds in one flag word. The layout has
 * no variables or expressions, so a rebind does nothing but clear that word.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovex.android.mobile.seat.R;

public class FragmentLaneDialogMsgTypeRadioBindingImpl extends FragmentLaneDialogMsgTypeRadioBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the array from mapBindings, and slot 0 is the root. For
        // example, R.id.lane_dialog_msg_radio1 goes to bindings[3] and becomes
        // laneDialogMsgRadio1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lane_dialog_msg_radio_group, 1);
        sViewsWithIds.put(R.id.lane_dialog_msg_radio0, 2);
        sViewsWithIds.put(R.id.lane_dialog_msg_radio1, 3);
        sViewsWithIds.put(R.id.lane_dialog_msg_radio2, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLaneDialogMsgTypeRadioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentLaneDialogMsgTypeRadioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[1]
            );
        // Resets the root's tag and then lets setRootTag point it at this holder, before
        // invalidateAll marks the holder dirty.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for the whole layout. requestRebind schedules
                // executeBindings instead of running it inline.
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
        // No variable is kept; the result is true for any id.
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
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
