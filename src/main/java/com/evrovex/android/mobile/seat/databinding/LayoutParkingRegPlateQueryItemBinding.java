/*
 * Declares the typed view fields for a registration-plate query list item used through the data
 * binding framework, while leaving construction to a concrete subclass. The inflate overloads call
 * ViewDataBinding.inflateInternal with R.layout.layout_parking_reg_plate_query_item, which
 * inflates the layout and returns the binding the framework creates for it. The bind overloads
 * wrap an already inflated view in the same way. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take an explicit
 * component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

public abstract class LayoutParkingRegPlateQueryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final FrameLayout balanceView;

  @NonNull
  public final ConstraintLayout carNumView;

  @NonNull
  public final TextView carOwnerLabel;

  @NonNull
  public final TextView carOwnerText;

  @NonNull
  public final TextView deadlineLabel;

  @NonNull
  public final TextView deadlineText;

  @NonNull
  public final FrameLayout deadlineView;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView passportTypeNameLabel;

  @NonNull
  public final TextView passportTypeNameText;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final FrameLayout statusView;

  @NonNull
  public final TextView tvCarNum;

  @NonNull
  public final View viewDivideLine;

  /**
   * Takes every child view already resolved by the caller and passes _localFieldCount to
   * ViewDataBinding, which uses it to size its tracking of observable fields.
   */
  protected LayoutParkingRegPlateQueryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView balanceLabel, TextView balanceText, FrameLayout balanceView,
      ConstraintLayout carNumView, TextView carOwnerLabel, TextView carOwnerText,
      TextView deadlineLabel, TextView deadlineText, FrameLayout deadlineView, ImageView ivVip,
      TextView passportTypeNameLabel, TextView passportTypeNameText, TextView statusLabel,
      TextView statusText, FrameLayout statusView, TextView tvCarNum, View viewDivideLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceLabel = balanceLabel;
    this.balanceText = balanceText;
    this.balanceView = balanceView;
    this.carNumView = carNumView;
    this.carOwnerLabel = carOwnerLabel;
    this.carOwnerText = carOwnerText;
    this.deadlineLabel = deadlineLabel;
    this.deadlineText = deadlineText;
    this.deadlineView = deadlineView;
    this.ivVip = ivVip;
    this.passportTypeNameLabel = passportTypeNameLabel;
    this.passportTypeNameText = passportTypeNameText;
    this.statusLabel = statusLabel;
    this.statusText = statusText;
    this.statusView = statusView;
    this.tvCarNum = tvCarNum;
    this.viewDivideLine = viewDivideLine;
  }

  @NonNull
  public static LayoutParkingRegPlateQueryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutParkingRegPlateQueryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both the parent and the attach flag are handed to inflateInternal, so attaching happens as
    // part of inflation.
    return ViewDataBinding.<LayoutParkingRegPlateQueryItemBinding>inflateInternal(inflater, R.layout.layout_parking_reg_plate_query_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutParkingRegPlateQueryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutParkingRegPlateQueryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the item root gets no container layout params.
    return ViewDataBinding.<LayoutParkingRegPlateQueryItemBinding>inflateInternal(inflater, R.layout.layout_parking_reg_plate_query_item, null, false, component);
  }

  public static LayoutParkingRegPlateQueryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutParkingRegPlateQueryItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls the inherited static bind, which finds the binding for the given layout ID; the cast
    // assumes that lookup yields this type.
    return (LayoutParkingRegPlateQueryItemBinding)bind(component, view, R.layout.layout_parking_reg_plate_query_item);
  }
}
