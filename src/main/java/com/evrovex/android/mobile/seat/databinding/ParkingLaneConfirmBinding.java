/*
 * Holds typed references to the views of the parking_lane_confirm layout, whose root is a
 * ConstraintLayout. Callers get an instance from either inflate overload, which inflates the
 * layout and hands the new root to bind, or by calling bind on an already inflated root. bind
 * looks up all fifty-two child views by resource id in a fixed order and calls the private
 * constructor only after every one is found, so a live binding never holds a null view. The child
 * fields are public and final, and getRoot is the one way to reach the root view.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.library.PhotoView;
import com.parkingwang.keyboard.view.InputView;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ui.view.CameraVideoView;
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

/**
 * Implements the ViewBinding contract through getRoot, which returns the ConstraintLayout type
 * instead of plain View, so callers need no cast.
 */
public final class ParkingLaneConfirmBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. Its ConstraintLayout type holds because bind casts
   * the root before calling the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The following fields share name prefixes in sets of label, text and FrameLayout, but each is
   * looked up on its own by id. Nothing in this class checks how they nest inside one another.
   */
  @NonNull
  public final TextView billAmountLabel;

  @NonNull
  public final TextView billAmountText;

  @NonNull
  public final FrameLayout billAmountView;

  @NonNull
  public final TextView btnCancelPassThrough;

  @NonNull
  public final TextView btnChangeVideoLabel;

  @NonNull
  public final TextView btnConfirmPassThrough;

  @NonNull
  public final TextView btnPlayLaneVoice;

  @NonNull
  public final TextView btnSwitchNewEnergy;

  @NonNull
  public final TextView carTypeLabel;

  /**
   * An ImageView, unlike the TextViews around it. bind's lookup takes its type from this
   * declaration, so a different widget class at car_type_select fails with ClassCastException
   * instead of the missing-view message.
   */
  @NonNull
  public final ImageView carTypeSelect;

  @NonNull
  public final TextView carTypeText;

  @NonNull
  public final FrameLayout carTypeView;

  @NonNull
  public final TextView discountOptionLabel;

  @NonNull
  public final ImageView discountOptionSelect;

  @NonNull
  public final TextView discountOptionText;

  @NonNull
  public final FrameLayout discountOptionView;

  @NonNull
  public final TextView enterTimeLabel;

  @NonNull
  public final TextView enterTimeText;

  @NonNull
  public final FrameLayout enterTimeView;

  @NonNull
  public final TextView exitTimeLabel;

  @NonNull
  public final TextView exitTimeText;

  @NonNull
  public final FrameLayout exitTimeView;

  /**
   * Typed as the keyboard library's InputView. This class only holds the reference and never
   * configures it.
   */
  @NonNull
  public final InputView inputPlateView;

  @NonNull
  public final ImageView ivBackImg;

  /**
   * A custom type from the app's ui.view package. The layout must declare exactly this class, or a
   * subclass, at iv_parking_lane_pic for the typed lookup in bind to succeed.
   */
  @NonNull
  public final RoundCornerImageView ivParkingLanePic;

  /**
   * Like ivParkingLanePic, a custom type that the view at iv_parking_lane_video1 must match.
   */
  @NonNull
  public final CameraVideoView ivParkingLaneVideo1;

  @NonNull
  public final ImageView lanePicLoading;

  /**
   * The NestedScrollView is held like any other child. Views inside it are still found by their
   * own ids, not reached through this field.
   */
  @NonNull
  public final NestedScrollView layoutContent;

  @NonNull
  public final TextView otherPassInfoText;

  @NonNull
  public final TextView parkNameLabel;

  @NonNull
  public final TextView parkingDurationLabel;

  @NonNull
  public final TextView parkingDurationText;

  @NonNull
  public final FrameLayout parkingDurationView;

  @NonNull
  public final TextView passAreaLabel;

  @NonNull
  public final TextView passAreaText;

  @NonNull
  public final FrameLayout passAreaView;

  @NonNull
  public final TextView passLaneLabel;

  @NonNull
  public final TextView passLaneText;

  @NonNull
  public final FrameLayout passLaneView;

  @NonNull
  public final TextView passTypeLabel;

  @NonNull
  public final TextView passTypeText;

  @NonNull
  public final FrameLayout passTypeView;

  @NonNull
  public final TextView paymentAmountLabel;

  @NonNull
  public final TextView paymentAmountText;

  @NonNull
  public final FrameLayout paymentAmountView;

  /**
   * Typed as the PhotoView library class. Its lookup in bind fails on type, not on absence, if the
   * layout uses a plain ImageView here.
   */
  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final TextView preferentialAmountLabel;

  @NonNull
  public final TextView preferentialAmountText;

  @NonNull
  public final FrameLayout preferentialAmountView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView unModifyPlateView;

  /**
   * Declared as plain View, so any widget class at view_divide_line satisfies it. This is the one
   * lookup that cannot fail on type.
   */
  @NonNull
  public final View viewDivideLine;

  /**
   * Private, so bind is the only caller, and it passes only non-null views. The parameter order
   * must match the call in bind exactly: most parameters are TextViews, so swapping two of them
   * still compiles but binds views to the wrong fields.
   */
  private ParkingLaneConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView billAmountLabel, @NonNull TextView billAmountText,
      @NonNull FrameLayout billAmountView, @NonNull TextView btnCancelPassThrough,
      @NonNull TextView btnChangeVideoLabel, @NonNull TextView btnConfirmPassThrough,
      @NonNull TextView btnPlayLaneVoice, @NonNull TextView btnSwitchNewEnergy,
      @NonNull TextView carTypeLabel, @NonNull ImageView carTypeSelect,
      @NonNull TextView carTypeText, @NonNull FrameLayout carTypeView,
      @NonNull TextView discountOptionLabel, @NonNull ImageView discountOptionSelect,
      @NonNull TextView discountOptionText, @NonNull FrameLayout discountOptionView,
      @NonNull TextView enterTimeLabel, @NonNull TextView enterTimeText,
      @NonNull FrameLayout enterTimeView, @NonNull TextView exitTimeLabel,
      @NonNull TextView exitTimeText, @NonNull FrameLayout exitTimeView,
      @NonNull InputView inputPlateView, @NonNull ImageView ivBackImg,
      @NonNull RoundCornerImageView ivParkingLanePic, @NonNull CameraVideoView ivParkingLaneVideo1,
      @NonNull ImageView lanePicLoading, @NonNull NestedScrollView layoutContent,
      @NonNull TextView otherPassInfoText, @NonNull TextView parkNameLabel,
      @NonNull TextView parkingDurationLabel, @NonNull TextView parkingDurationText,
      @NonNull FrameLayout parkingDurationView, @NonNull TextView passAreaLabel,
      @NonNull TextView passAreaText, @NonNull FrameLayout passAreaView,
      @NonNull TextView passLaneLabel, @NonNull TextView passLaneText,
      @NonNull FrameLayout passLaneView, @NonNull TextView passTypeLabel,
      @NonNull TextView passTypeText, @NonNull FrameLayout passTypeView,
      @NonNull TextView paymentAmountLabel, @NonNull TextView paymentAmountText,
      @NonNull FrameLayout paymentAmountView, @NonNull PhotoView photoView,
      @NonNull TextView preferentialAmountLabel, @NonNull TextView preferentialAmountText,
      @NonNull FrameLayout preferentialAmountView, @NonNull TextView tvTitle,
      @NonNull TextView unModifyPlateView, @NonNull View viewDivideLine) {
    // Each parameter is stored once, with no further checks. The fields are final, so a binding
    // keeps the views it was built with for its whole life.
    this.rootView = rootView;
    this.billAmountLabel = billAmountLabel;
    this.billAmountText = billAmountText;
    this.billAmountView = billAmountView;
    this.btnCancelPassThrough = btnCancelPassThrough;
    this.btnChangeVideoLabel = btnChangeVideoLabel;
    this.btnConfirmPassThrough = btnConfirmPassThrough;
    this.btnPlayLaneVoice = btnPlayLaneVoice;
    this.btnSwitchNewEnergy = btnSwitchNewEnergy;
    this.carTypeLabel = carTypeLabel;
    this.carTypeSelect = carTypeSelect;
    this.carTypeText = carTypeText;
    this.carTypeView = carTypeView;
    this.discountOptionLabel = discountOptionLabel;
    this.discountOptionSelect = discountOptionSelect;
    this.discountOptionText = discountOptionText;
    this.discountOptionView = discountOptionView;
    this.enterTimeLabel = enterTimeLabel;
    this.enterTimeText = enterTimeText;
    this.enterTimeView = enterTimeView;
    this.exitTimeLabel = exitTimeLabel;
    this.exitTimeText = exitTimeText;
    this.exitTimeView = exitTimeView;
    this.inputPlateView = inputPlateView;
    this.ivBackImg = ivBackImg;
    this.ivParkingLanePic = ivParkingLanePic;
    this.ivParkingLaneVideo1 = ivParkingLaneVideo1;
    this.lanePicLoading = lanePicLoading;
    this.layoutContent = layoutContent;
    this.otherPassInfoText = otherPassInfoText;
    this.parkNameLabel = parkNameLabel;
    this.parkingDurationLabel = parkingDurationLabel;
    this.parkingDurationText = parkingDurationText;
    this.parkingDurationView = parkingDurationView;
    this.passAreaLabel = passAreaLabel;
    this.passAreaText = passAreaText;
    this.passAreaView = passAreaView;
    this.passLaneLabel = passLaneLabel;
    this.passLaneText = passLaneText;
    this.passLaneView = passLaneView;
    this.passTypeLabel = passTypeLabel;
    this.passTypeText = passTypeText;
    this.passTypeView = passTypeView;
    this.paymentAmountLabel = paymentAmountLabel;
    this.paymentAmountText = paymentAmountText;
    this.paymentAmountView = paymentAmountView;
    this.photoView = photoView;
    this.preferentialAmountLabel = preferentialAmountLabel;
    this.preferentialAmountText = preferentialAmountText;
    this.preferentialAmountView = preferentialAmountView;
    this.tvTitle = tvTitle;
    this.unModifyPlateView = unModifyPlateView;
    this.viewDivideLine = viewDivideLine;
  }

  /**
   * Returns the same root instance on every call. That instance is the view to attach to a parent
   * or to set as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Holds the root exactly as bind received it.
    return rootView;
  }

  /**
   * Inflates without a parent. LayoutInflater then has no parent to build layout params for the
   * root, so the root's layout_* attributes do not take effect until whoever adds it supplies
   * params.
   */
  @NonNull
  public static ParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, which avoids the addView branch that would
    // need a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws
   * NullPointerException. When it is false, parent may be null and only supplies layout params.
   */
  @NonNull
  public static ParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. With attachToRoot true, LayoutInflater.inflate returns the
    // parent instead of the new view, so bind would then run its lookups and its ConstraintLayout
    // cast against the parent. The parent is still passed so the root gets layout params generated
    // by that parent.
    View root = inflater.inflate(R.layout.parking_lane_confirm, parent, false);
    // Attaching by hand keeps root pointing at the inflated view whichever way the flag is set.
    if (attachToParent) {
      // Runs before bind, so the view stays added to parent even if bind then throws for a missing
      // or mistyped child.
      parent.addView(root);
    }
    // The returned binding's getRoot is this same root, attached or not.
    return bind(root);
  }

  /**
   * Fails fast instead of returning a binding with null fields. The root's type is checked only by
   * the cast at the end, after all child lookups have succeeded.
   */
  @NonNull
  public static ParkingLaneConfirmBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // The labeled block gives a single exit for failures. Every break jumps past the return to the
    // error code after the block, so that code runs only when a lookup returned null. The label
    // and the later local variable can share the name missingId because Java keeps labels in a
    // separate namespace.
    missingId: {
      // id is assigned before each lookup, so at a break it holds the id that failed. For example,
      // if both bill_amount_label and tv_title are absent, the first check breaks with id set to
      // bill_amount_label, and tv_title is never looked up.
      id = R.id.bill_amount_label;
      // findChildViewById is generic, and the cast to TextView happens at this assignment. A view
      // that exists with the wrong class therefore throws ClassCastException here instead of
      // taking the break.
      TextView billAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (billAmountLabel == null) {
        break missingId;
      }

      id = R.id.bill_amount_text;
      TextView billAmountText = ViewBindings.findChildViewById(rootView, id);
      if (billAmountText == null) {
        break missingId;
      }

      id = R.id.bill_amount_view;
      FrameLayout billAmountView = ViewBindings.findChildViewById(rootView, id);
      if (billAmountView == null) {
        break missingId;
      }

      id = R.id.btn_cancel_pass_through;
      TextView btnCancelPassThrough = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPassThrough == null) {
        break missingId;
      }

      id = R.id.btn_change_video_label;
      TextView btnChangeVideoLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeVideoLabel == null) {
        break missingId;
      }

      id = R.id.btn_confirm_pass_through;
      TextView btnConfirmPassThrough = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPassThrough == null) {
        break missingId;
      }

      id = R.id.btn_play_lane_voice;
      TextView btnPlayLaneVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayLaneVoice == null) {
        break missingId;
      }

      id = R.id.btn_switch_new_energy;
      TextView btnSwitchNewEnergy = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchNewEnergy == null) {
        break missingId;
      }

      id = R.id.car_type_label;
      TextView carTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (carTypeLabel == null) {
        break missingId;
      }

      id = R.id.car_type_select;
      ImageView carTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (carTypeSelect == null) {
        break missingId;
      }

      id = R.id.car_type_text;
      TextView carTypeText = ViewBindings.findChildViewById(rootView, id);
      if (carTypeText == null) {
        break missingId;
      }

      id = R.id.car_type_view;
      FrameLayout carTypeView = ViewBindings.findChildViewById(rootView, id);
      if (carTypeView == null) {
        break missingId;
      }

      id = R.id.discount_option_label;
      TextView discountOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountOptionLabel == null) {
        break missingId;
      }

      id = R.id.discount_option_select;
      ImageView discountOptionSelect = ViewBindings.findChildViewById(rootView, id);
      if (discountOptionSelect == null) {
        break missingId;
      }

      id = R.id.discount_option_text;
      TextView discountOptionText = ViewBindings.findChildViewById(rootView, id);
      if (discountOptionText == null) {
        break missingId;
      }

      id = R.id.discount_option_view;
      FrameLayout discountOptionView = ViewBindings.findChildViewById(rootView, id);
      if (discountOptionView == null) {
        break missingId;
      }

      id = R.id.enter_time_label;
      TextView enterTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeLabel == null) {
        break missingId;
      }

      id = R.id.enter_time_text;
      TextView enterTimeText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeText == null) {
        break missingId;
      }

      id = R.id.enter_time_view;
      FrameLayout enterTimeView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeView == null) {
        break missingId;
      }

      id = R.id.exit_time_label;
      TextView exitTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (exitTimeLabel == null) {
        break missingId;
      }

      id = R.id.exit_time_text;
      TextView exitTimeText = ViewBindings.findChildViewById(rootView, id);
      if (exitTimeText == null) {
        break missingId;
      }

      id = R.id.exit_time_view;
      FrameLayout exitTimeView = ViewBindings.findChildViewById(rootView, id);
      if (exitTimeView == null) {
        break missingId;
      }

      // Same pattern as the others. A view that is found but is not an InputView throws
      // ClassCastException at this assignment, which takes precedence over any later missing id.
      id = R.id.input_plate_view;
      InputView inputPlateView = ViewBindings.findChildViewById(rootView, id);
      if (inputPlateView == null) {
        break missingId;
      }

      id = R.id.iv_back_img;
      ImageView ivBackImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBackImg == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_pic;
      RoundCornerImageView ivParkingLanePic = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLanePic == null) {
        break missingId;
      }

      // The CameraVideoView lookup follows the same rule. Reordering these blocks changes which id
      // the error reports when several views are missing.
      id = R.id.iv_parking_lane_video1;
      CameraVideoView ivParkingLaneVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLaneVideo1 == null) {
        break missingId;
      }

      id = R.id.lane_pic_loading;
      ImageView lanePicLoading = ViewBindings.findChildViewById(rootView, id);
      if (lanePicLoading == null) {
        break missingId;
      }

      id = R.id.layout_content;
      NestedScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.other_pass_info_text;
      TextView otherPassInfoText = ViewBindings.findChildViewById(rootView, id);
      if (otherPassInfoText == null) {
        break missingId;
      }

      id = R.id.park_name_label;
      TextView parkNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkNameLabel == null) {
        break missingId;
      }

      id = R.id.parking_duration_label;
      TextView parkingDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkingDurationLabel == null) {
        break missingId;
      }

      id = R.id.parking_duration_text;
      TextView parkingDurationText = ViewBindings.findChildViewById(rootView, id);
      if (parkingDurationText == null) {
        break missingId;
      }

      id = R.id.parking_duration_view;
      FrameLayout parkingDurationView = ViewBindings.findChildViewById(rootView, id);
      if (parkingDurationView == null) {
        break missingId;
      }

      id = R.id.pass_area_label;
      TextView passAreaLabel = ViewBindings.findChildViewById(rootView, id);
      if (passAreaLabel == null) {
        break missingId;
      }

      id = R.id.pass_area_text;
      TextView passAreaText = ViewBindings.findChildViewById(rootView, id);
      if (passAreaText == null) {
        break missingId;
      }

      id = R.id.pass_area_view;
      FrameLayout passAreaView = ViewBindings.findChildViewById(rootView, id);
      if (passAreaView == null) {
        break missingId;
      }

      id = R.id.pass_lane_label;
      TextView passLaneLabel = ViewBindings.findChildViewById(rootView, id);
      if (passLaneLabel == null) {
        break missingId;
      }

      id = R.id.pass_lane_text;
      TextView passLaneText = ViewBindings.findChildViewById(rootView, id);
      if (passLaneText == null) {
        break missingId;
      }

      id = R.id.pass_lane_view;
      FrameLayout passLaneView = ViewBindings.findChildViewById(rootView, id);
      if (passLaneView == null) {
        break missingId;
      }

      id = R.id.pass_type_label;
      TextView passTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (passTypeLabel == null) {
        break missingId;
      }

      id = R.id.pass_type_text;
      TextView passTypeText = ViewBindings.findChildViewById(rootView, id);
      if (passTypeText == null) {
        break missingId;
      }

      id = R.id.pass_type_view;
      FrameLayout passTypeView = ViewBindings.findChildViewById(rootView, id);
      if (passTypeView == null) {
        break missingId;
      }

      id = R.id.payment_amount_label;
      TextView paymentAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountLabel == null) {
        break missingId;
      }

      id = R.id.payment_amount_text;
      TextView paymentAmountText = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountText == null) {
        break missingId;
      }

      id = R.id.payment_amount_view;
      FrameLayout paymentAmountView = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountView == null) {
        break missingId;
      }

      // photo_view must resolve to the PhotoView class. An absent view breaks out here, while a
      // mismatched type throws at the assignment.
      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.preferential_amount_label;
      TextView preferentialAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (preferentialAmountLabel == null) {
        break missingId;
      }

      id = R.id.preferential_amount_text;
      TextView preferentialAmountText = ViewBindings.findChildViewById(rootView, id);
      if (preferentialAmountText == null) {
        break missingId;
      }

      id = R.id.preferential_amount_view;
      FrameLayout preferentialAmountView = ViewBindings.findChildViewById(rootView, id);
      if (preferentialAmountView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.un_modify_plate_view;
      TextView unModifyPlateView = ViewBindings.findChildViewById(rootView, id);
      if (unModifyPlateView == null) {
        break missingId;
      }

      // The last lookup. Once it passes, all fifty-two children are known to be non-null, which is
      // what the constructor's NonNull parameters rely on.
      id = R.id.view_divide_line;
      View viewDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDivideLine == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child was found, so a root of another
      // class fails here with ClassCastException even when all children are present. The arguments
      // follow the constructor's parameter order one for one.
      return new ParkingLaneConfirmBinding((ConstraintLayout) rootView, billAmountLabel,
          billAmountText, billAmountView, btnCancelPassThrough, btnChangeVideoLabel,
          btnConfirmPassThrough, btnPlayLaneVoice, btnSwitchNewEnergy, carTypeLabel, carTypeSelect,
          carTypeText, carTypeView, discountOptionLabel, discountOptionSelect, discountOptionText,
          discountOptionView, enterTimeLabel, enterTimeText, enterTimeView, exitTimeLabel,
          exitTimeText, exitTimeView, inputPlateView, ivBackImg, ivParkingLanePic,
          ivParkingLaneVideo1, lanePicLoading, layoutContent, otherPassInfoText, parkNameLabel,
          parkingDurationLabel, parkingDurationText, parkingDurationView, passAreaLabel,
          passAreaText, passAreaView, passLaneLabel, passLaneText, passLaneView, passTypeLabel,
          passTypeText, passTypeView, paymentAmountLabel, paymentAmountText, paymentAmountView,
          photoView, preferentialAmountLabel, preferentialAmountText, preferentialAmountView,
          tvTitle, unModifyPlateView, viewDivideLine);
    }
    // Reached only through a break. getResourceName turns the failing id into the
    // package:type/entry form, for example a name ending in id/tv_title when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException carrying the resolved name. A caller that catches it gets, for
    // the example above, "Missing required view with ID: " followed by that package-qualified
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
