/*
 * Holds direct references to the views of the parking gate option layout so callers reach them
 * without repeated id lookups. The inflate overloads build the tree from
 * R.layout.activity_parking_gate_option and pass its root to bind. bind finds each of the
 * seventeen child views by id in a fixed order and gives them to the private constructor. A failed
 * lookup throws before any instance exists, so every public field of a returned binding is
 * non-null.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ui.view.CameraVideoView;
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

public final class ActivityParkingGateOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAlwaysOpen;

  @NonNull
  public final TextView btnCloseGate;

  @NonNull
  public final TextView btnCloseGate1;

  @NonNull
  public final TextView btnOpenGate;

  @NonNull
  public final TextView btnOpenGate1;

  @NonNull
  public final ImageView ivBackImg;

  /**
   * Typed ConstraintLayout, so the view with this id must be one. The typed assignment in bind
   * casts the lookup result and throws ClassCastException for any other view class.
   */
  @NonNull
  public final ConstraintLayout ivParkingLaneOptionDiv;

  /**
   * RoundCornerImageView and CameraVideoView are app view classes; the layout must declare exactly
   * these classes at their ids for bind to succeed.
   */
  @NonNull
  public final RoundCornerImageView ivParkingLanePic;

  @NonNull
  public final ConstraintLayout ivParkingLanePicDiv;

  @NonNull
  public final CameraVideoView ivParkingLaneVideo1;

  @NonNull
  public final CameraVideoView ivParkingLaneVideo2;

  @NonNull
  public final ConstraintLayout ivParkingLaneVideo2Div;

  @NonNull
  public final ImageView lanePicLoading;

  @NonNull
  public final ImageView laneVideo1Loading;

  @NonNull
  public final ImageView laneVideo2Loading;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the references as given.
   */
  private ActivityParkingGateOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAlwaysOpen, @NonNull TextView btnCloseGate,
      @NonNull TextView btnCloseGate1, @NonNull TextView btnOpenGate, @NonNull TextView btnOpenGate1,
      @NonNull ImageView ivBackImg, @NonNull ConstraintLayout ivParkingLaneOptionDiv,
      @NonNull RoundCornerImageView ivParkingLanePic,
      @NonNull ConstraintLayout ivParkingLanePicDiv, @NonNull CameraVideoView ivParkingLaneVideo1,
      @NonNull CameraVideoView ivParkingLaneVideo2,
      @NonNull ConstraintLayout ivParkingLaneVideo2Div, @NonNull ImageView lanePicLoading,
      @NonNull ImageView laneVideo1Loading, @NonNull ImageView laneVideo2Loading,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAlwaysOpen = btnAlwaysOpen;
    this.btnCloseGate = btnCloseGate;
    this.btnCloseGate1 = btnCloseGate1;
    this.btnOpenGate = btnOpenGate;
    this.btnOpenGate1 = btnOpenGate1;
    this.ivBackImg = ivBackImg;
    this.ivParkingLaneOptionDiv = ivParkingLaneOptionDiv;
    this.ivParkingLanePic = ivParkingLanePic;
    this.ivParkingLanePicDiv = ivParkingLanePicDiv;
    this.ivParkingLaneVideo1 = ivParkingLaneVideo1;
    this.ivParkingLaneVideo2 = ivParkingLaneVideo2;
    this.ivParkingLaneVideo2Div = ivParkingLaneVideo2Div;
    this.lanePicLoading = lanePicLoading;
    this.laneVideo1Loading = laneVideo1Loading;
    this.laneVideo2Loading = laneVideo2Loading;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root given to bind, already narrowed to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static ActivityParkingGateOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParkingGateOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; with true, inflate would return the
    // parent and bind would search the wrong tree. The parent, if any, only provides layout params
    // here.
    View root = inflater.inflate(R.layout.activity_parking_gate_option, parent, false);
    // When attachToParent is true, a parent is required, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree built from this layout. rootView must be a ConstraintLayout, and every id
   * must be found among its descendants; rootView itself is not counted.
   */
  @NonNull
  public static ActivityParkingGateOptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first miss, so the error names only that one id;
    // for example, if btn_open_gate and tv_title are both absent, the message names btn_open_gate.
    missingId: {
      id = R.id.btn_always_open;
      TextView btnAlwaysOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnAlwaysOpen == null) {
        break missingId;
      }

      id = R.id.btn_close_gate;
      TextView btnCloseGate = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseGate == null) {
        break missingId;
      }

      id = R.id.btn_close_gate1;
      TextView btnCloseGate1 = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseGate1 == null) {
        break missingId;
      }

      id = R.id.btn_open_gate;
      TextView btnOpenGate = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGate == null) {
        break missingId;
      }

      id = R.id.btn_open_gate1;
      TextView btnOpenGate1 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGate1 == null) {
        break missingId;
      }

      id = R.id.iv_back_img;
      ImageView ivBackImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBackImg == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_option_div;
      ConstraintLayout ivParkingLaneOptionDiv = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLaneOptionDiv == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_pic;
      RoundCornerImageView ivParkingLanePic = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLanePic == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_pic_div;
      ConstraintLayout ivParkingLanePicDiv = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLanePicDiv == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_video1;
      CameraVideoView ivParkingLaneVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLaneVideo1 == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_video2;
      CameraVideoView ivParkingLaneVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLaneVideo2 == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_video2_div;
      ConstraintLayout ivParkingLaneVideo2Div = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLaneVideo2Div == null) {
        break missingId;
      }

      id = R.id.lane_pic_loading;
      ImageView lanePicLoading = ViewBindings.findChildViewById(rootView, id);
      if (lanePicLoading == null) {
        break missingId;
      }

      id = R.id.lane_video1_loading;
      ImageView laneVideo1Loading = ViewBindings.findChildViewById(rootView, id);
      if (laneVideo1Loading == null) {
        break missingId;
      }

      id = R.id.lane_video2_loading;
      ImageView laneVideo2Loading = ViewBindings.findChildViewById(rootView, id);
      if (laneVideo2Loading == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityParkingGateOptionBinding((ConstraintLayout) rootView, btnAlwaysOpen,
          btnCloseGate, btnCloseGate1, btnOpenGate, btnOpenGate1, ivBackImg, ivParkingLaneOptionDiv,
          ivParkingLanePic, ivParkingLanePicDiv, ivParkingLaneVideo1, ivParkingLaneVideo2,
          ivParkingLaneVideo2Div, lanePicLoading, laneVideo1Loading, laneVideo2Loading, tvMessage,
          tvTitle);
    }
    // id still holds the failed lookup here; it is converted to its package:id/entry name so the
    // exception message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
