/*
 * Concrete binding for the parking query layout; it carries no variables and observes no fields,
 * since its local field count is 0. Its constructor asks mapBindings for 22 slots, passes each
 * slot to the parent constructor in the parent's parameter order, then marks the binding dirty.
 * mDirtyFlags is guarded by synchronized(this) and shared by invalidateAll, hasPendingBindings and
 * executeBindings; executeBindings has no views to update and only clears it.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovex.android.mobile.seat.R;

public class LayoutParkingBaiscQueryViewBindingImpl extends LayoutParkingBaiscQueryViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to the array slot that mapBindings stores that view in; these
        // ids fill slots 1 to 21, and slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_img, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.park_lot_select_view, 3);
        sViewsWithIds.put(R.id.park_name_label, 4);
        sViewsWithIds.put(R.id.iv_park_lot_select, 5);
        sViewsWithIds.put(R.id.search_text_search_view, 6);
        sViewsWithIds.put(R.id.iv_etv_search, 7);
        sViewsWithIds.put(R.id.etv_search, 8);
        sViewsWithIds.put(R.id.total_and_date_view, 9);
        sViewsWithIds.put(R.id.tv_total, 10);
        sViewsWithIds.put(R.id.start_end_date_view, 11);
        sViewsWithIds.put(R.id.tv_start_date, 12);
        sViewsWithIds.put(R.id.tv_date_and, 13);
        sViewsWithIds.put(R.id.tv_end_date, 14);
        sViewsWithIds.put(R.id.no_items_view, 15);
        sViewsWithIds.put(R.id.iv_no_items, 16);
        sViewsWithIds.put(R.id.tv_no_items, 17);
        sViewsWithIds.put(R.id.refresh_layout, 18);
        sViewsWithIds.put(R.id.refresh_layout_header, 19);
        sViewsWithIds.put(R.id.rec_content, 20);
        sViewsWithIds.put(R.id.refresh_layout_footer, 21);
    }

    public LayoutParkingBaiscQueryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 covers slot 0 for the root plus the 21 slots listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private LayoutParkingBaiscQueryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's alphabetical parameter order, not in slot order:
        // backImg comes first from slot 1, etvSearch second from slot 8, and the root LinearLayout
        // is ninth, from slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[18]
            , (com.scwang.smart.refresh.footer.ClassicsFooter) bindings[21]
            , (com.scwang.smart.refresh.header.ClassicsHeader) bindings[19]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the tag left on the root view before setRootTag records this binding on it.
        this.parkingBasicQueryViewLayout.setTag(null);
        setRootTag(root);
        // Called last, after the field initializer has set every dirty bit, so the flags narrow to
        // 0x1 and a rebind is requested.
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
            // Any nonzero flag counts as pending: 0x1 after construction or invalidateAll, and 0
            // after executeBindings.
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

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
