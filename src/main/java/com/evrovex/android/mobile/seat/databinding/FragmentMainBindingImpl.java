/*
 * Binds the fragment_main views to the typed fields that FragmentMainBinding declares, and
 * evaluates no expressions. The static table gives each view ID a slot in the array that
 * mapBindings fills from the inflated root. The private constructor casts those slots into the
 * superclass fields and keeps slot 0, the root NestedScrollView, for itself. A single long of
 * dirty bits, guarded by the object's lock, drives the cycle of invalidateAll, then
 * hasPendingBindings, then executeBindings, and that cycle's only work is clearing the flag.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

public class FragmentMainBindingImpl extends FragmentMainBinding  {

    /**
     * Null means the layout has no included layouts, so mapBindings resolves every slot from this
     * layout's own view tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its index in the bindings array. The slots run from 1 to 63 with no
        // gaps, and slot 0 is left for the root, which is why the array size given to mapBindings
        // is 64. For example, R.id.btn_anpr maps to slot 52, which the constructor casts to
        // ImageView and passes first to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_after_title, 1);
        sViewsWithIds.put(R.id.gl_horizontal_half, 2);
        sViewsWithIds.put(R.id.gl_line1, 3);
        sViewsWithIds.put(R.id.gl_line2, 4);
        sViewsWithIds.put(R.id.iv_banner, 5);
        sViewsWithIds.put(R.id.tv_login_org_name, 6);
        sViewsWithIds.put(R.id.tv_login_user_name, 7);
        sViewsWithIds.put(R.id.tv_login_duty_state_des, 8);
        sViewsWithIds.put(R.id.tv_online_parking_lots_label, 9);
        sViewsWithIds.put(R.id.tv_online_parking_lots_txt, 10);
        sViewsWithIds.put(R.id.tv_online_parking_lanes_label, 11);
        sViewsWithIds.put(R.id.tv_online_parking_lanes_txt, 12);
        sViewsWithIds.put(R.id.tv_accept_call_parking_lots_label, 13);
        sViewsWithIds.put(R.id.tv_accept_call_parking_lots_txt, 14);
        sViewsWithIds.put(R.id.tv_accept_call_lanes_label, 15);
        sViewsWithIds.put(R.id.tv_accept_call_lanes_txt, 16);
        sViewsWithIds.put(R.id.iv_more_all_parking_lot_info, 17);
        sViewsWithIds.put(R.id.tv_current_select_parking_lot_txt, 18);
        sViewsWithIds.put(R.id.iv_more_select_parking_lot, 19);
        sViewsWithIds.put(R.id.tv_net_disconnect, 20);
        sViewsWithIds.put(R.id.tv_net_connect, 21);
        sViewsWithIds.put(R.id.tv_online_parking_box_label, 22);
        sViewsWithIds.put(R.id.tv_online_parking_box_txt, 23);
        sViewsWithIds.put(R.id.tv_online_pc_host_label, 24);
        sViewsWithIds.put(R.id.tv_online_pc_host_txt, 25);
        sViewsWithIds.put(R.id.tv_online_camera_label, 26);
        sViewsWithIds.put(R.id.tv_online_camera_txt, 27);
        sViewsWithIds.put(R.id.iv_parking_lot_state_detail, 28);
        sViewsWithIds.put(R.id.tv_accept_call_current_lanes_label, 29);
        sViewsWithIds.put(R.id.tv_accept_call_current_lanes_txt, 30);
        sViewsWithIds.put(R.id.tv_accept_dialog_current_lanes_label, 31);
        sViewsWithIds.put(R.id.tv_accept_dialog_current_lanes_text, 32);
        sViewsWithIds.put(R.id.tv_duty_manage_lanes_label, 33);
        sViewsWithIds.put(R.id.tv_duty_manage_lanes_txt, 34);
        sViewsWithIds.put(R.id.tv_duty_manage_lanes_setting, 35);
        sViewsWithIds.put(R.id.view_label_bg, 36);
        sViewsWithIds.put(R.id.iv_charge, 37);
        sViewsWithIds.put(R.id.tv_amount, 38);
        sViewsWithIds.put(R.id.iv_enter_charges_list, 39);
        sViewsWithIds.put(R.id.tv_charges_list, 40);
        sViewsWithIds.put(R.id.btn_vip, 41);
        sViewsWithIds.put(R.id.iv_vip, 42);
        sViewsWithIds.put(R.id.btn_charge_note_list, 43);
        sViewsWithIds.put(R.id.iv_charge_note_list, 44);
        sViewsWithIds.put(R.id.btn_road_list, 45);
        sViewsWithIds.put(R.id.iv_road_list, 46);
        sViewsWithIds.put(R.id.btn_change_worker, 47);
        sViewsWithIds.put(R.id.iv_change_worker, 48);
        sViewsWithIds.put(R.id.iv_change_worker_txt, 49);
        sViewsWithIds.put(R.id.view_divide_line0, 50);
        sViewsWithIds.put(R.id.view_label0, 51);
        sViewsWithIds.put(R.id.btn_anpr, 52);
        sViewsWithIds.put(R.id.btn_green_light, 53);
        sViewsWithIds.put(R.id.btn_qi_gan, 54);
        sViewsWithIds.put(R.id.btn_luo_gan, 55);
        sViewsWithIds.put(R.id.view_divide_line1, 56);
        sViewsWithIds.put(R.id.view_label1, 57);
        sViewsWithIds.put(R.id.iv_label_manage_lanes, 58);
        sViewsWithIds.put(R.id.iv_setting_select_lanes, 59);
        sViewsWithIds.put(R.id.iv_setting_select_lanes_txt, 60);
        sViewsWithIds.put(R.id.main_select_lanes_LinearLayout, 61);
        sViewsWithIds.put(R.id.main_select_lanes, 62);
        sViewsWithIds.put(R.id.tv_selected_road_grap, 63);
    }
    // views
    private final androidx.core.widget.NestedScrollView mboundView0;

    /**
     * mapBindings walks the inflated root and fills each slot whose view ID appears in
     * sViewsWithIds, then hands the array to the private constructor. The 64 must stay one more
     * than the highest slot number, or slot 63 would fall outside the array.
     */
    public FragmentMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor's parameters, not the slot
        // numbers, so slot 52 comes first and slot 1 appears far down the list. Each cast must
        // match the real view class in the layout, or construction fails with ClassCastException.
        // The leading 0 is the local field count: no observable objects are tracked, which is why
        // onFieldChange never has anything to report.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[52]
            , (android.view.View) bindings[47]
            , (android.view.View) bindings[43]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[54]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[41]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[58]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.ImageView) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[62]
            , (android.widget.LinearLayout) bindings[61]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[63]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[56]
            , (android.view.View) bindings[51]
            , (android.view.View) bindings[57]
            , (android.view.View) bindings[36]
            );
        // Slot 0 holds the root, which has no entry in the table. Clearing its tag removes the
        // layout marker that mapBindings read, and setRootTag then ties this binding to root so
        // that later binding lookups on the same view return it.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The dirty flags start as all ones; invalidateAll replaces them with the single bit 0x1
        // and schedules a rebind, so executeBindings runs once after construction.
        invalidateAll();
    }

    /**
     * Marks everything stale by setting bit 0 under the lock, then schedules a rebind outside the
     * synchronized block so the lock is not held while requestRebind runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings clears the flags. The read takes the
     * same lock the writers use, so the 64-bit value is seen consistently with invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing for any variableId and still reports true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With a local field count of 0, no observables are registered, so this always answers that no
     * rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is nothing to evaluate, so executeBindings only resets the dirty bits under the lock;
     * after that, hasPendingBindings returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
