/*
 * Abstract binding for the activity_select_parking_list layout. Its static inflate and bind
 * factories pass the layout id to ViewDataBinding, which creates the concrete binding, and the
 * overloads without a component use DataBindingUtil's default component.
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
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

/**
 * Binding for activity_select_parking_list, exposing the ParkingListSelectView.
 * ActivitySelectParkingListBindingImpl supplies the binding logic.
 */
public abstract class ActivitySelectParkingListBinding extends ViewDataBinding {
  /**
   * Set once in the constructor; the concrete binding passes the layout's root view here.
   */
  @NonNull
  public final ParkingListSelectView parkingLotListSelectView;

  /**
   * _localFieldCount is the number of observed fields, zero in the concrete binding.
   */
  protected ActivitySelectParkingListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ParkingListSelectView parkingLotListSelectView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parkingLotListSelectView = parkingLotListSelectView;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root.
   */
  @NonNull
  public static ActivitySelectParkingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectParkingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectParkingListBinding>inflateInternal(inflater, R.layout.activity_select_parking_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is not attached anywhere.
   */
  @NonNull
  public static ActivitySelectParkingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectParkingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectParkingListBinding>inflateInternal(inflater, R.layout.activity_select_parking_list, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static ActivitySelectParkingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectParkingListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned for this layout id.
    return (ActivitySelectParkingListBinding)bind(component, view, R.layout.activity_select_parking_list);
  }
}
