/*
 * Concrete binding for the select-line item layout; it takes no variables, since setVariable
 * stores nothing, and observes no fields, since its local field count is 0. Its constructor maps
 * the view tree into an array, hands the slots to the parent constructor and marks the binding
 * dirty. mDirtyFlags is guarded by synchronized(this) and is the one piece of state shared by
 * invalidateAll, hasPendingBindings and executeBindings, and executeBindings only clears it.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovex.android.mobile.seat.R;

public class LayoutMainSelectLineItemBindingImpl extends LayoutMainSelectLineItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to the array slot that mapBindings stores that view in; slot 0
        // is taken by the root, so mapBindings is asked for 4 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_item, 1);
        sViewsWithIds.put(R.id.tv_item_option_op, 2);
        sViewsWithIds.put(R.id.tv_item_option_name, 3);
    }

    public LayoutMainSelectLineItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutMainSelectLineItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order, not slot order: tv_item_option_op is in slot
        // 2 but is the last argument, so bindings[3] (tv_item_option_name) is passed before
        // bindings[2].
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tag left on the root view; setRootTag then records this binding on the root.
        this.btnMainSelectLineItem.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every dirty bit, so it narrows the flags to 0x1
        // and requests a rebind.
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
            // No view takes a bound value, so resetting the flags to 0 is the whole binding pass,
            // and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
