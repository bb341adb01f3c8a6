/*
 * Declares the typed handle for the layout_main_select_line_item layout: four final fields expose
 * its root ConstraintLayout, two TextViews and an ImageView, and a subclass constructor fills them
 * once with views it has already located. The static inflate methods build a fresh view tree
 * through ViewDataBinding.inflateInternal, and the bind methods wrap a view that already exists.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads that take one.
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

public abstract class LayoutMainSelectLineItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btnMainSelectLineItem;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvItemOptionName;

  @NonNull
  public final ImageView tvItemOptionOp;

  /**
   * A subclass calls this once the views are located; _localFieldCount goes to ViewDataBinding
   * unchanged, and each view is stored as given, so the subclass must pass them in this parameter
   * order.
   */
  protected LayoutMainSelectLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnMainSelectLineItem, TextView tvItem, TextView tvItemOptionName,
      ImageView tvItemOptionOp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMainSelectLineItem = btnMainSelectLineItem;
    this.tvItem = tvItem;
    this.tvItemOptionName = tvItemOptionName;
    this.tvItemOptionOp = tvItemOptionOp;
  }

  @NonNull
  public static LayoutMainSelectLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMainSelectLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Hands the layout id, parent, attach flag and component to inflateInternal, which inflates
    // the layout and returns its binding cast to this type.
    return ViewDataBinding.<LayoutMainSelectLineItemBinding>inflateInternal(inflater, R.layout.layout_main_select_line_item, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutMainSelectLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMainSelectLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root is returned unattached, and no parent layout params
    // are applied during inflation.
    return ViewDataBinding.<LayoutMainSelectLineItemBinding>inflateInternal(inflater, R.layout.layout_main_select_line_item, null, false, component);
  }

  public static LayoutMainSelectLineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainSelectLineItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
    return (LayoutMainSelectLineItemBinding)bind(component, view, R.layout.layout_main_select_line_item);
  }
}
