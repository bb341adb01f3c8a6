/*
 * Holds the single text view of one row in the lane operation dialog and offers static factories
 * that inflate layout_select_lane_operation_item or bind a view already inflated from it. The
 * overloads that take no component supply DataBindingUtil.getDefaultComponent() and forward to the
 * @Deprecated overloads. Those pass R.layout.layout_select_lane_operation_item to the library,
 * which uses it to pick the binding object it builds.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

/**
 * Binding for layout_select_lane_operation_item, a row that shows one lane operation of the lane operation dialog.
 */
public abstract class LayoutSelectLaneOperationItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItem;

  /**
   * tvItem is stored unchecked. _localFieldCount is forwarded to ViewDataBinding as is.
   */
  protected LayoutSelectLaneOperationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItem = tvItem;
  }

  @NonNull
  public static LayoutSelectLaneOperationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSelectLaneOperationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated row to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutSelectLaneOperationItemBinding>inflateInternal(inflater, R.layout.layout_select_lane_operation_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSelectLaneOperationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a row with no parent and leaves it detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSelectLaneOperationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With null and false the caller owns attaching the row, for example inside an adapter.
    return ViewDataBinding.<LayoutSelectLaneOperationItemBinding>inflateInternal(inflater, R.layout.layout_select_lane_operation_item, null, false, component);
  }

  public static LayoutSelectLaneOperationItemBinding bind(@NonNull View view) {
    // Binds a row view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSelectLaneOperationItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the layout id selects this binding type in the library.
    return (LayoutSelectLaneOperationItemBinding)bind(component, view, R.layout.layout_select_lane_operation_item);
  }
}
