/*
 * Turns a layout resource id and an inflated root view into the matching typed binding for twenty
 * layouts, and turns a layout tag string back into its resource id. getDataBinder maps the
 * resource id through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 20, checks the root
 * view's tag against the one string expected for that layout, and constructs the binding class.
 * getLayoutId goes the other way through InnerLayoutIdLookup. Each layout must appear with the
 * same name in the constants, both lookup tables and the switch. Every table is filled once in a
 * static initializer and only read afterwards.
 */
package com.evrovex.android.mobile.seat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.databinding.ActivityLaneSettingsBindingImpl;
import com.evrovex.android.mobile.seat.databinding.ActivityLoginBindingImpl;
import com.evrovex.android.mobile.seat.databinding.ActivityParingLaneManualPassBindingImpl;
import com.evrovex.android.mobile.seat.databinding.ActivityParkingLaneConfirmBindingImpl;
import com.evrovex.android.mobile.seat.databinding.ActivitySelectParkingListBindingImpl;
import com.evrovex.android.mobile.seat.databinding.ActivitySlashBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentDashboardBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentLaneCallPriorityRadioBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentLaneDialogMsgTypeRadioBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentMainBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentSelectAccountBindingImpl;
import com.evrovex.android.mobile.seat.databinding.FragmentSelectLaneOptionBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutCarParkItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutInOutRecordItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutMainSelectLineItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingBaiscQueryViewBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingRegPlateQueryItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutSelectAccountItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutSelectLaneOperationItemBindingImpl;
import com.evrovex.android.mobile.seat.databinding.LayoutSettingLineItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the androidx DataBinderMapper methods for this package's layouts: building a
 * ViewDataBinding from views, mapping tags to layout ids, naming BR ids and listing dependent
 * mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run densely from 1 to 20 and serve only as switch keys. They start at 1
   * because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as a layout
   * it does not handle.
   */
  private static final int LAYOUT_ACTIVITYLANESETTINGS = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYPARINGLANEMANUALPASS = 3;

  private static final int LAYOUT_ACTIVITYPARKINGLANECONFIRM = 4;

  private static final int LAYOUT_ACTIVITYSELECTPARKINGLIST = 5;

  private static final int LAYOUT_ACTIVITYSLASH = 6;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 7;

  private static final int LAYOUT_FRAGMENTLANECALLPRIORITYRADIO = 8;

  private static final int LAYOUT_FRAGMENTLANEDIALOGMSGTYPERADIO = 9;

  private static final int LAYOUT_FRAGMENTMAIN = 10;

  private static final int LAYOUT_FRAGMENTSELECTACCOUNT = 11;

  private static final int LAYOUT_FRAGMENTSELECTLANEOPTION = 12;

  private static final int LAYOUT_LAYOUTCARPARKITEM = 13;

  private static final int LAYOUT_LAYOUTINOUTRECORDITEM = 14;

  private static final int LAYOUT_LAYOUTMAINSELECTLINEITEM = 15;

  private static final int LAYOUT_LAYOUTPARKINGBAISCQUERYVIEW = 16;

  private static final int LAYOUT_LAYOUTPARKINGREGPLATEQUERYITEM = 17;

  private static final int LAYOUT_LAYOUTSELECTACCOUNTITEM = 18;

  private static final int LAYOUT_LAYOUTSELECTLANEOPERATIONITEM = 19;

  private static final int LAYOUT_LAYOUTSETTINGLINEITEM = 20;

  /**
   * Maps each R.layout id to its local number. It is sized for exactly the 20 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each resource id must map to the constant whose switch case builds that layout's binding. A
    // layout added here without a case would pass the > 0 check, match no case and fall through to
    // return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lane_settings, LAYOUT_ACTIVITYLANESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_paring_lane_manual_pass, LAYOUT_ACTIVITYPARINGLANEMANUALPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_parking_lane_confirm, LAYOUT_ACTIVITYPARKINGLANECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_parking_list, LAYOUT_ACTIVITYSELECTPARKINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_slash, LAYOUT_ACTIVITYSLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lane_call_priority_radio, LAYOUT_FRAGMENTLANECALLPRIORITYRADIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lane_dialog_msg_type_radio, LAYOUT_FRAGMENTLANEDIALOGMSGTYPERADIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_account, LAYOUT_FRAGMENTSELECTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_lane_option, LAYOUT_FRAGMENTSELECTLANEOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_car_park_item, LAYOUT_LAYOUTCARPARKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_in_out_record_item, LAYOUT_LAYOUTINOUTRECORDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_main_select_line_item, LAYOUT_LAYOUTMAINSELECTLINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_parking_baisc_query_view, LAYOUT_LAYOUTPARKINGBAISCQUERYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_parking_reg_plate_query_item, LAYOUT_LAYOUTPARKINGREGPLATEQUERYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_select_account_item, LAYOUT_LAYOUTSELECTACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_select_lane_operation_item, LAYOUT_LAYOUTSELECTLANEOPERATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_setting_line_item, LAYOUT_LAYOUTSETTINGLINEITEM);
  }

  /**
   * Returns null for a layout id absent from INTERNAL_LAYOUT_ID_LOOKUP. For a known id, the root
   * view's tag must equal "layout/<name>_0" or the method throws. Example: R.layout.activity_login
   * looks up 2, and a tag of "layout/activity_login_0" yields a new ActivityLoginBindingImpl. Any
   * other non-null tag throws IllegalArgumentException naming activity_login.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids come back as 0, SparseIntArray's default, which skips straight to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A missing tag there is an error rather than a null
      // result, since no case can match without it.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares one string literal with the tag as literal.equals(tag). A tag that is
      // not a String simply fails the match and reaches the throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLANESETTINGS: {
          if ("layout/activity_lane_settings_0".equals(tag)) {
            return new ActivityLaneSettingsBindingImpl(component, view);
          }
          // The message includes the received tag, so a root tag that differs from the expected
          // string can be identified from the exception alone.
          throw new IllegalArgumentException("The tag for activity_lane_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPARINGLANEMANUALPASS: {
          if ("layout/activity_paring_lane_manual_pass_0".equals(tag)) {
            return new ActivityParingLaneManualPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_paring_lane_manual_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPARKINGLANECONFIRM: {
          if ("layout/activity_parking_lane_confirm_0".equals(tag)) {
            return new ActivityParkingLaneConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_parking_lane_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTPARKINGLIST: {
          if ("layout/activity_select_parking_list_0".equals(tag)) {
            return new ActivitySelectParkingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_parking_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLASH: {
          if ("layout/activity_slash_0".equals(tag)) {
            return new ActivitySlashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_slash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARD: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLANECALLPRIORITYRADIO: {
          if ("layout/fragment_lane_call_priority_radio_0".equals(tag)) {
            return new FragmentLaneCallPriorityRadioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lane_call_priority_radio is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLANEDIALOGMSGTYPERADIO: {
          if ("layout/fragment_lane_dialog_msg_type_radio_0".equals(tag)) {
            return new FragmentLaneDialogMsgTypeRadioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lane_dialog_msg_type_radio is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTACCOUNT: {
          if ("layout/fragment_select_account_0".equals(tag)) {
            return new FragmentSelectAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTLANEOPTION: {
          if ("layout/fragment_select_lane_option_0".equals(tag)) {
            return new FragmentSelectLaneOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_lane_option is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCARPARKITEM: {
          if ("layout/layout_car_park_item_0".equals(tag)) {
            return new LayoutCarParkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_car_park_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINOUTRECORDITEM: {
          if ("layout/layout_in_out_record_item_0".equals(tag)) {
            return new LayoutInOutRecordItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_in_out_record_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAINSELECTLINEITEM: {
          if ("layout/layout_main_select_line_item_0".equals(tag)) {
            return new LayoutMainSelectLineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main_select_line_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPARKINGBAISCQUERYVIEW: {
          if ("layout/layout_parking_baisc_query_view_0".equals(tag)) {
            return new LayoutParkingBaiscQueryViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_parking_baisc_query_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPARKINGREGPLATEQUERYITEM: {
          if ("layout/layout_parking_reg_plate_query_item_0".equals(tag)) {
            return new LayoutParkingRegPlateQueryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_parking_reg_plate_query_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSELECTACCOUNTITEM: {
          if ("layout/layout_select_account_item_0".equals(tag)) {
            return new LayoutSelectAccountItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_select_account_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSELECTLANEOPERATIONITEM: {
          if ("layout/layout_select_lane_operation_item_0".equals(tag)) {
            return new LayoutSelectLaneOperationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_select_lane_operation_item is invalid. Received: " + tag);
        }
        // Last case. A new layout needs a constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a case
        // here and a tag entry in InnerLayoutIdLookup, all spelled the same.
        case  LAYOUT_LAYOUTSETTINGLINEITEM: {
          if ("layout/layout_setting_line_item_0".equals(tag)) {
            return new LayoutSettingLineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_setting_line_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an unknown layout id; every known id either returns a binding or throws
    // inside the switch.
    return null;
  }

  /**
   * Multi-view overload. It returns null for a null or empty array, and for a known layout it
   * checks only that the first view has a tag, throwing if it does not. Every path that does not
   * throw ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-default lookup as the single-view overload; only the first view's tag is
    // consulted.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses getDataBinder's tag check, turning a tag such as "layout/fragment_main_0" into
   * R.layout.fragment_main. Null and unrecognised tags both give 0, the same value that marks an
   * unknown layout in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here runs InnerLayoutIdLookup's static initializer, so the string map is
    // built on the first call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is required, because unboxing the null Integer returned for an unknown tag
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0 has a name, "_all"; any other id yields null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call returns a new one-element list holding a fresh base-adapters mapper from the
   * androidx data binding library. Nothing else in this class reads that list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names of BR ids. It is filled with a single entry and never changed afterwards.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource table read by getLayoutId. Its 20 keys are the same strings getDataBinder
   * compares tags against, and the two must stay identical for a tag lookup to round-trip.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Written only in the static initializer below; every later access is a get.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Each key is "layout/", then the layout's name, then "_0". That suffix matches the only tag
      // form getDataBinder accepts.
      sKeys.put("layout/activity_lane_settings_0", R.layout.activity_lane_settings);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_paring_lane_manual_pass_0", R.layout.activity_paring_lane_manual_pass);
      sKeys.put("layout/activity_parking_lane_confirm_0", R.layout.activity_parking_lane_confirm);
      sKeys.put("layout/activity_select_parking_list_0", R.layout.activity_select_parking_list);
      sKeys.put("layout/activity_slash_0", R.layout.activity_slash);
      sKeys.put("layout/fragment_dashboard_0", R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_lane_call_priority_radio_0", R.layout.fragment_lane_call_priority_radio);
      sKeys.put("layout/fragment_lane_dialog_msg_type_radio_0", R.layout.fragment_lane_dialog_msg_type_radio);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_select_account_0", R.layout.fragment_select_account);
      sKeys.put("layout/fragment_select_lane_option_0", R.layout.fragment_select_lane_option);
      sKeys.put("layout/layout_car_park_item_0", R.layout.layout_car_park_item);
      sKeys.put("layout/layout_in_out_record_item_0", R.layout.layout_in_out_record_item);
      sKeys.put("layout/layout_main_select_line_item_0", R.layout.layout_main_select_line_item);
      sKeys.put("layout/layout_parking_baisc_query_view_0", R.layout.layout_parking_baisc_query_view);
      sKeys.put("layout/layout_parking_reg_plate_query_item_0", R.layout.layout_parking_reg_plate_query_item);
      sKeys.put("layout/layout_select_account_item_0", R.layout.layout_select_account_item);
      sKeys.put("layout/layout_select_lane_operation_item_0", R.layout.layout_select_lane_operation_item);
      // Last of the 20 entries, matching the map's initial capacity and the entry count in
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/layout_setting_line_item_0", R.layout.layout_setting_line_item);
    }
  }
}
