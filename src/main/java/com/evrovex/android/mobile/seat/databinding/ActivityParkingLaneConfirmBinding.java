/*
 * Declares the data-binding class for the parking lane confirm layout, whose only bound view is a
 * ParkingLaneConfirmView. Each inflate or bind overload funnels into ViewDataBinding, which builds
 * the concrete implementation registered for R.layout.activity_parking_lane_confirm. Overloads
 * without a component argument use the default binding component.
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
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneConfirmView;

public abstract class ActivityParkingLaneConfirmBinding extends ViewDataBinding {
  @NonNull
  public final ParkingLaneConfirmView parkingLaneConfirmView;

  /**
   * Subclasses supply the resolved view and their count of observed fields; the base class sizes
   * its listener storage from that count.
   */
  protected ActivityParkingLaneConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ParkingLaneConfirmView parkingLaneConfirmView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parkingLaneConfirmView = parkingLaneConfirmView;
  }

  /**
   * root must be non-null; attachToRoot chooses whether the new tree is added to it.
   */
  @NonNull
  public static ActivityParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityParkingLaneConfirmBinding>inflateInternal(inflater, R.layout.activity_parking_lane_confirm, root, attachToRoot, component);
  }

  /**
   * Uses no parent and no attachment, so the caller places getRoot() itself.
   */
  @NonNull
  public static ActivityParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityParkingLaneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityParkingLaneConfirmBinding>inflateInternal(inflater, R.layout.activity_parking_lane_confirm, null, false, component);
  }

  public static ActivityParkingLaneConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityParkingLaneConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the mapper that builds the binding; the cast assumes the result is of
    // this type.
    return (ActivityParkingLaneConfirmBinding)bind(component, view, R.layout.activity_parking_lane_confirm);
  }
}
