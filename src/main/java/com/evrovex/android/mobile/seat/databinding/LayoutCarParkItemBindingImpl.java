/*
 * Fills the car park item fields for a layout whose root is a ConstraintLayout and which binds no
 * variables. The public constructor collects the root and four id'd views into a five-slot array,
 * and the private one passes them on in the superclass's parameter order. invalidateAll then
 * queues a rebind whose executeBindings only clears the dirty flag, so hasPendingBindings reports
 * true from construction until that pass runs.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovex.android.mobile.seat.R;

public class LayoutCarParkItemBindingImpl extends LayoutCarParkItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here need not follow the superclass parameter order: tv_item_option_name
        // sits in slot 3 but is the second view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_item, 1);
        sViewsWithIds.put(R.id.tv_item_option_op, 2);
        sViewsWithIds.put(R.id.tv_item_option_name, 3);
        sViewsWithIds.put(R.id.view_divide_line, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutCarParkItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 for the root plus indexes 1 to 4 from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutCarParkItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: slot 3 (tv_item_option_name) is passed as the second TextView and slot 2 as the
        // ImageView, matching the constructor order tvItem, tvItemOptionName, tvItemOptionOp,
        // viewDivideLine.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit covers all state, since no variables or observed fields exist that could
                // dirty anything else.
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
            // Reads and writes of the 64-bit flag happen under this object's lock, because Java
            // does not guarantee that a plain long write is atomic.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
