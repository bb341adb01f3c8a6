/*
 * Concrete binding for the parking lane confirm layout, which declares no variables or
 * expressions. Its only state is a dirty flag. Construction sets the flag through invalidateAll,
 * which also requests a rebind, and executeBindings clears it without touching any view because
 * nothing is bound.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityParkingLaneConfirmBindingImpl extends ActivityParkingLaneConfirmBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * -1 marks every bit dirty before the constructor's invalidateAll runs; any non-zero value
     * means a rebind is pending. It is accessed only while holding the instance lock.
     */
    private long mDirtyFlags = -1L;

    public ActivityParkingLaneConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings has one slot; slot 0 holds the ParkingLaneConfirmView found
        // by its layout tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityParkingLaneConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.evrovex.android.mobile.seat.ui.view.ParkingLaneConfirmView) bindings[0]
            );
        // Clearing the tag removes the marker that mapBindings matched; setRootTag then stores
        // this binding on root for later lookup by bind.
        this.parkingLaneConfirmView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work until executeBindings resets the flag to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }
}
