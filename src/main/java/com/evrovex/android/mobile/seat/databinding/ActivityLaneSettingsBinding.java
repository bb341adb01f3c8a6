/*
 * Abstract data-binding class for the activity_lane_settings layout, exposing its single
 * ParkingLaneListSelectView. The static inflate and bind methods only choose a binding component
 * and layout id; the data binding runtime builds the concrete instance. Overloads without a
 * component use DataBindingUtil's default component, while the deprecated ones let the caller pass
 * one.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneListSelectView;

public abstract class ActivityLaneSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ParkingLaneListSelectView parkingLaneListSelectView;

  /**
   * _localFieldCount is the number of observable fields the concrete subclass tracks. The view
   * arrives already looked up.
   */
  protected ActivityLaneSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ParkingLaneListSelectView parkingLaneListSelectView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parkingLaneListSelectView = parkingLaneListSelectView;
  }

  @NonNull
  public static ActivityLaneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLaneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the runtime creates for it;
    // attachToRoot decides whether the view is added to root.
    return ViewDataBinding.<ActivityLaneSettingsBinding>inflateInternal(inflater, R.layout.activity_lane_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLaneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLaneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent to supply layout params.
    return ViewDataBinding.<ActivityLaneSettingsBinding>inflateInternal(inflater, R.layout.activity_lane_settings, null, false, component);
  }

  public static ActivityLaneSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLaneSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime's bind returns a generic ViewDataBinding for the layout id, and the cast narrows
    // it to this type.
    return (ActivityLaneSettingsBinding)bind(component, view, R.layout.activity_lane_settings);
  }
}
