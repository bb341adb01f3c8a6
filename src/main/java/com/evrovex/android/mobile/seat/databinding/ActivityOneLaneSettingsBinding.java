/*
 * Holds direct references to the views of the one-lane settings layout so callers reach them
 * without repeated id lookups. The inflate overloads build the tree from
 * R.layout.activity_one_lane_settings and hand its root to bind. bind finds each of the nineteen
 * child views by id in a fixed order and passes them to the private constructor, which stores them
 * in final fields. A failed lookup throws before any instance exists, so every public field of a
 * returned binding is non-null.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

public final class ActivityOneLaneSettingsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivAcceptCallPriority;

  @NonNull
  public final ImageView ivAcceptDialogMsg;

  @NonNull
  public final TextView labelAcceptCall;

  @NonNull
  public final TextView labelAcceptCallPriority;

  @NonNull
  public final TextView labelAcceptDialogMsg;

  @NonNull
  public final TextView labelDutyType;

  @NonNull
  public final TextView laneNameLabel;

  @NonNull
  public final TextView parkNameLabel;

  @NonNull
  public final Switch settingAcceptCall;

  @NonNull
  public final Switch settingDutyType;

  @NonNull
  public final TextView textAcceptCallPriority;

  @NonNull
  public final TextView textAcceptDialogMsg;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewAcceptCall;

  @NonNull
  public final View viewAcceptCallPriority;

  @NonNull
  public final View viewAcceptDialogMsg;

  @NonNull
  public final View viewDutyType;

  /**
   * Only bind calls this, after every lookup has succeeded; the constructor stores the references
   * unchanged and does no checking of its own.
   */
  private ActivityOneLaneSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImg, @NonNull TextView btnSave,
      @NonNull ImageView ivAcceptCallPriority, @NonNull ImageView ivAcceptDialogMsg,
      @NonNull TextView labelAcceptCall, @NonNull TextView labelAcceptCallPriority,
      @NonNull TextView labelAcceptDialogMsg, @NonNull TextView labelDutyType,
      @NonNull TextView laneNameLabel, @NonNull TextView parkNameLabel,
      @NonNull Switch settingAcceptCall, @NonNull Switch settingDutyType,
      @NonNull TextView textAcceptCallPriority, @NonNull TextView textAcceptDialogMsg,
      @NonNull TextView title, @NonNull View viewAcceptCall, @NonNull View viewAcceptCallPriority,
      @NonNull View viewAcceptDialogMsg, @NonNull View viewDutyType) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.btnSave = btnSave;
    this.ivAcceptCallPriority = ivAcceptCallPriority;
    this.ivAcceptDialogMsg = ivAcceptDialogMsg;
    this.labelAcceptCall = labelAcceptCall;
    this.labelAcceptCallPriority = labelAcceptCallPriority;
    this.labelAcceptDialogMsg = labelAcceptDialogMsg;
    this.labelDutyType = labelDutyType;
    this.laneNameLabel = laneNameLabel;
    this.parkNameLabel = parkNameLabel;
    this.settingAcceptCall = settingAcceptCall;
    this.settingDutyType = settingDutyType;
    this.textAcceptCallPriority = textAcceptCallPriority;
    this.textAcceptDialogMsg = textAcceptDialogMsg;
    this.title = title;
    this.viewAcceptCall = viewAcceptCall;
    this.viewAcceptCallPriority = viewAcceptCallPriority;
    this.viewAcceptDialogMsg = viewAcceptDialogMsg;
    this.viewDutyType = viewDutyType;
  }

  /**
   * Returns the root that bind received, already narrowed to ConstraintLayout by the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must place it, for example with setContentView(getRoot()).
   */
  @NonNull
  public static ActivityOneLaneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneLaneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so that inflate returns the inflated root; with true it would
    // return the parent, and bind would search the wrong tree. A non-null parent only supplies
    // layout params for the root at this step.
    View root = inflater.inflate(R.layout.activity_one_lane_settings, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout. rootView must be a ConstraintLayout, and each
   * listed id must be found among its descendants; rootView itself is not searched.
   */
  @NonNull
  public static ActivityOneLaneSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first miss, so only one id is reported even when
    // several are absent; for example, with both btn_save and title missing, the error names
    // btn_save because it is checked first.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_accept_call_priority;
      ImageView ivAcceptCallPriority = ViewBindings.findChildViewById(rootView, id);
      if (ivAcceptCallPriority == null) {
        break missingId;
      }

      id = R.id.iv_accept_dialog_msg;
      ImageView ivAcceptDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivAcceptDialogMsg == null) {
        break missingId;
      }

      id = R.id.label_accept_call;
      TextView labelAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (labelAcceptCall == null) {
        break missingId;
      }

      id = R.id.label_accept_call_priority;
      TextView labelAcceptCallPriority = ViewBindings.findChildViewById(rootView, id);
      if (labelAcceptCallPriority == null) {
        break missingId;
      }

      id = R.id.label_accept_dialog_msg;
      TextView labelAcceptDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (labelAcceptDialogMsg == null) {
        break missingId;
      }

      id = R.id.label_duty_type;
      TextView labelDutyType = ViewBindings.findChildViewById(rootView, id);
      if (labelDutyType == null) {
        break missingId;
      }

      id = R.id.lane_name_label;
      TextView laneNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (laneNameLabel == null) {
        break missingId;
      }

      id = R.id.park_name_label;
      TextView parkNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkNameLabel == null) {
        break missingId;
      }

      id = R.id.setting_accept_call;
      Switch settingAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (settingAcceptCall == null) {
        break missingId;
      }

      id = R.id.setting_duty_type;
      Switch settingDutyType = ViewBindings.findChildViewById(rootView, id);
      if (settingDutyType == null) {
        break missingId;
      }

      id = R.id.text_accept_call_priority;
      TextView textAcceptCallPriority = ViewBindings.findChildViewById(rootView, id);
      if (textAcceptCallPriority == null) {
        break missingId;
      }

      id = R.id.text_accept_dialog_msg;
      TextView textAcceptDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (textAcceptDialogMsg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_accept_call;
      View viewAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (viewAcceptCall == null) {
        break missingId;
      }

      id = R.id.view_accept_call_priority;
      View viewAcceptCallPriority = ViewBindings.findChildViewById(rootView, id);
      if (viewAcceptCallPriority == null) {
        break missingId;
      }

      id = R.id.view_accept_dialog_msg;
      View viewAcceptDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (viewAcceptDialogMsg == null) {
        break missingId;
      }

      id = R.id.view_duty_type;
      View viewDutyType = ViewBindings.findChildViewById(rootView, id);
      if (viewDutyType == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast throws ClassCastException if the
      // root of the tree is not a ConstraintLayout.
      return new ActivityOneLaneSettingsBinding((ConstraintLayout) rootView, backImg, btnSave,
          ivAcceptCallPriority, ivAcceptDialogMsg, labelAcceptCall, labelAcceptCallPriority,
          labelAcceptDialogMsg, labelDutyType, laneNameLabel, parkNameLabel, settingAcceptCall,
          settingDutyType, textAcceptCallPriority, textAcceptDialogMsg, title, viewAcceptCall,
          viewAcceptCallPriority, viewAcceptDialogMsg, viewDutyType);
    }
    // Runs only after a break, when id still holds the id of the failed lookup; getResourceName
    // turns that number into its package:id/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
