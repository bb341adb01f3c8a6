/*
 * Holds typed references to the three radio buttons and the radio group of the
 * fragment_lane_dialog_msg_type_radio layout, and gives static entry points that build such a
 * holder. The overloads that take no component fetch DataBindingUtil's default component and
 * forward to the deprecated overloads. Those overloads pass the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The protected constructor stores the
 * views once, in the order a concrete subclass passes them.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

public abstract class FragmentLaneDialogMsgTypeRadioBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton laneDialogMsgRadio0;

  @NonNull
  public final RadioButton laneDialogMsgRadio1;

  @NonNull
  public final RadioButton laneDialogMsgRadio2;

  @NonNull
  public final RadioGroup laneDialogMsgRadioGroup;

  /**
   * The int is the number of observable fields the subclass tracks. The buttons and group arrive
   * already cast, so they are only stored.
   */
  protected FragmentLaneDialogMsgTypeRadioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton laneDialogMsgRadio0, RadioButton laneDialogMsgRadio1,
      RadioButton laneDialogMsgRadio2, RadioGroup laneDialogMsgRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.laneDialogMsgRadio0 = laneDialogMsgRadio0;
    this.laneDialogMsgRadio1 = laneDialogMsgRadio1;
    this.laneDialogMsgRadio2 = laneDialogMsgRadio2;
    this.laneDialogMsgRadioGroup = laneDialogMsgRadioGroup;
  }

  @NonNull
  public static FragmentLaneDialogMsgTypeRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLaneDialogMsgTypeRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the new tree is added to root. With false, root only supplies layout
    // parameters and may be null.
    return ViewDataBinding.<FragmentLaneDialogMsgTypeRadioBinding>inflateInternal(inflater, R.layout.fragment_lane_dialog_msg_type_radio, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentLaneDialogMsgTypeRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLaneDialogMsgTypeRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the returned root is detached and has no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<FragmentLaneDialogMsgTypeRadioBinding>inflateInternal(inflater, R.layout.fragment_lane_dialog_msg_type_radio, null, false, bindingComponent);
  }

  public static FragmentLaneDialogMsgTypeRadioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLaneDialogMsgTypeRadioBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast expects a view inflated from fragment_lane_dialog_msg_type_radio.
    return (FragmentLaneDialogMsgTypeRadioBinding)bind(bindingComponent, view, R.layout.fragment_lane_dialog_msg_type_radio);
  }
}
