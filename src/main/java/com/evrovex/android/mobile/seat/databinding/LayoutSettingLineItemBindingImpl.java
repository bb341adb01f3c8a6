/*
 * Builds the lane-setting row binding: mapBindings fills six slots, the root row at 0 and five
 * id-mapped children at 1 to 5, which the private constructor passes in parameter order to
 * LayoutSettingLineItemBinding. Slot order and parameter order differ for two views, so the
 * constructor maps them by index. Nothing is observed, and executeBindings only clears the single
 * pending flag.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

public class LayoutSettingLineItemBindingImpl extends LayoutSettingLineItemBinding  {

    /**
     * Null: there are no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root btn_setting_line_item, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        // Index order here is not parameter order: tv_item_option_op takes 3 and
        // tv_item_option_name takes 4.
        sViewsWithIds.put(R.id.tv_item, 1);
        sViewsWithIds.put(R.id.tv_item_des, 2);
        sViewsWithIds.put(R.id.tv_item_option_op, 3);
        sViewsWithIds.put(R.id.tv_item_option_name, 4);
        sViewsWithIds.put(R.id.view_divide_line, 5);
    }

    public LayoutSettingLineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five ids mapped to 1 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutSettingLineItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4] goes to tvItemOptionName and bindings[3] to tvItemOptionOp, matching the
        // puts above. Swapping them would throw ClassCastException, since one is an ImageView and
        // the other a TextView.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[5]
            );
        // btnSettingLineItem is the root, so its mapping tag is cleared here instead of through a
        // separate root field.
        this.btnSettingLineItem.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The pass is scheduled for a later frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True until the first executeBindings clears the flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every variableId without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no rebind is ever requested from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag. No view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
