/*
 * Wraps the parking-lane selection layout so callers reach its views through typed fields instead
 * of repeated lookups. Either inflate overload creates the view tree from
 * R.layout.layout_parking_lane_list_select and hands it to bind. bind resolves all seven child
 * views by ID and only then builds the instance through the private constructor. A caller that
 * already holds an inflated tree can call bind directly. The object keeps no state besides the
 * final view references captured at construction.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

public final class LayoutParkingLaneListSelectBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the passed view to ConstraintLayout, so a
   * root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final ImageView ivParkLotSelect;

  @NonNull
  public final RecyclerView lanesSettingPanel;

  @NonNull
  public final View parkLotSelectView;

  @NonNull
  public final TextView parkNameLabel;

  @NonNull
  public final LinearLayout settingLanesLinearLayout;

  @NonNull
  public final TextView title;

  private LayoutParkingLaneListSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImg, @NonNull ImageView ivParkLotSelect,
      @NonNull RecyclerView lanesSettingPanel, @NonNull View parkLotSelectView,
      @NonNull TextView parkNameLabel, @NonNull LinearLayout settingLanesLinearLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.ivParkLotSelect = ivParkLotSelect;
    this.lanesSettingPanel = lanesSettingPanel;
    this.parkLotSelectView = parkLotSelectView;
    this.parkNameLabel = parkNameLabel;
    this.settingLanesLinearLayout = settingLanesLinearLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static LayoutParkingLaneListSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingLaneListSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so its layout params apply, but always with attach set to false and adds the
    // view afterwards; with attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_parking_lane_list_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingLaneListSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labeled block
    // leaves id naming the first view that was not found; the checks run in a fixed order and stop
    // at the first gap.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.iv_park_lot_select;
      ImageView ivParkLotSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivParkLotSelect == null) {
        break missingId;
      }

      id = R.id.lanes_setting_panel;
      RecyclerView lanesSettingPanel = ViewBindings.findChildViewById(rootView, id);
      if (lanesSettingPanel == null) {
        break missingId;
      }

      id = R.id.park_lot_select_view;
      View parkLotSelectView = ViewBindings.findChildViewById(rootView, id);
      if (parkLotSelectView == null) {
        break missingId;
      }

      id = R.id.park_name_label;
      TextView parkNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkNameLabel == null) {
        break missingId;
      }

      id = R.id.setting_lanes_LinearLayout;
      LinearLayout settingLanesLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLanesLinearLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutParkingLaneListSelectBinding((ConstraintLayout) rootView, backImg,
          ivParkLotSelect, lanesSettingPanel, parkLotSelectView, parkNameLabel,
          settingLanesLinearLayout, title);
    }
    // Turns the numeric ID into its resource name in the package:type/entry form, so the exception
    // names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
