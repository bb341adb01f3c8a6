/*
 * Holds typed references to the four radio buttons and the radio group of the
 * fragment_lane_call_priority_radio layout, and gives static entry points that build such a
 * holder. The inflate and bind overloads that take no component fetch DataBindingUtil's default
 * component and forward to the deprecated overloads. Those overloads pass the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The fields are final and are set once
 * by the protected constructor, which a concrete subclass calls with the views already located.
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

public abstract class FragmentLaneCallPriorityRadioBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton laneCallPriorityRadio0;

  @NonNull
  public final RadioButton laneCallPriorityRadio1;

  @NonNull
  public final RadioButton laneCallPriorityRadio2;

  @NonNull
  public final RadioButton laneCallPriorityRadio3;

  @NonNull
  public final RadioGroup laneCallPriorityRadioGroup;

  /**
   * The int is the number of observable fields the subclass tracks. The five views arrive already
   * cast, so this constructor only stores them.
   */
  protected FragmentLaneCallPriorityRadioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton laneCallPriorityRadio0,
      RadioButton laneCallPriorityRadio1, RadioButton laneCallPriorityRadio2,
      RadioButton laneCallPriorityRadio3, RadioGroup laneCallPriorityRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.laneCallPriorityRadio0 = laneCallPriorityRadio0;
    this.laneCallPriorityRadio1 = laneCallPriorityRadio1;
    this.laneCallPriorityRadio2 = laneCallPriorityRadio2;
    this.laneCallPriorityRadio3 = laneCallPriorityRadio3;
    this.laneCallPriorityRadioGroup = laneCallPriorityRadioGroup;
  }

  @NonNull
  public static FragmentLaneCallPriorityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLaneCallPriorityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the new tree is added to root. With false, root only supplies layout
    // parameters and may be null.
    return ViewDataBinding.<FragmentLaneCallPriorityRadioBinding>inflateInternal(inflater, R.layout.fragment_lane_call_priority_radio, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentLaneCallPriorityRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLaneCallPriorityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the returned root has no parent and no parent layout
    // parameters; the caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentLaneCallPriorityRadioBinding>inflateInternal(inflater, R.layout.fragment_lane_call_priority_radio, null, false, bindingComponent);
  }

  public static FragmentLaneCallPriorityRadioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLaneCallPriorityRadioBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast expects a view inflated from fragment_lane_call_priority_radio.
    return (FragmentLaneCallPriorityRadioBinding)bind(bindingComponent, view, R.layout.fragment_lane_call_priority_radio);
  }
}
