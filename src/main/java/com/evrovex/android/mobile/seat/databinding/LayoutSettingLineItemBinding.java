/*
 * Holds the six views of one lane row in the lane settings list and offers static factories that
 * inflate layout_setting_line_item or bind an existing copy. The root itself is
 * btnSettingLineItem, so a click listener on that field covers the whole row. The other fields are
 * the title, description, option name, the ImageView tvItemOptionOp and a divider. The overloads
 * without a component use DataBindingUtil.getDefaultComponent() and forward to the @Deprecated
 * ones, which pass R.layout.layout_setting_line_item to the library.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

/**
 * Binding for layout_setting_line_item, one lane row of the lane settings list. The root is
 * btnSettingLineItem.
 */
public abstract class LayoutSettingLineItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btnSettingLineItem;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvItemDes;

  @NonNull
  public final TextView tvItemOptionName;

  /**
   * An ImageView despite its name, so code must set an image on it, not text.
   */
  @NonNull
  public final ImageView tvItemOptionOp;

  /**
   * A plain View used as the divider under the row.
   */
  @NonNull
  public final View viewDivideLine;

  /**
   * Stores the six views as given, with no null checks. _localFieldCount goes on to
   * ViewDataBinding.
   */
  protected LayoutSettingLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnSettingLineItem, TextView tvItem, TextView tvItemDes,
      TextView tvItemOptionName, ImageView tvItemOptionOp, View viewDivideLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSettingLineItem = btnSettingLineItem;
    this.tvItem = tvItem;
    this.tvItemDes = tvItemDes;
    this.tvItemOptionName = tvItemOptionName;
    this.tvItemOptionOp = tvItemOptionOp;
    this.viewDivideLine = viewDivideLine;
  }

  @NonNull
  public static LayoutSettingLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the row is added to root. Otherwise root, if not null, only
    // supplies layout params.
    return ViewDataBinding.<LayoutSettingLineItemBinding>inflateInternal(inflater, R.layout.layout_setting_line_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSettingLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached row with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // null and false leave the row for the caller, such as a list adapter, to attach.
    return ViewDataBinding.<LayoutSettingLineItemBinding>inflateInternal(inflater, R.layout.layout_setting_line_item, null, false, component);
  }

  public static LayoutSettingLineItemBinding bind(@NonNull View view) {
    // Binds to a row already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettingLineItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the library build this binding type, so the cast holds.
    return (LayoutSettingLineItemBinding)bind(component, view, R.layout.layout_setting_line_item);
  }
}
