/*
 * Holds the one text view of an account-picker row and offers static factories that inflate
 * layout_select_account_item or bind an already inflated copy. The overloads without a component
 * use DataBindingUtil.getDefaultComponent() and forward to the @Deprecated ones. Those call the
 * library with R.layout.layout_select_account_item, and that id decides which binding object is
 * built.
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
 * Binding for layout_select_account_item, a row that shows one login option (user and organisation) of the account picker.
 */
public abstract class LayoutSelectAccountItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItem;

  /**
   * Stores tvItem exactly as given. _localFieldCount goes on to ViewDataBinding unchanged.
   */
  protected LayoutSelectAccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItem = tvItem;
  }

  @NonNull
  public static LayoutSelectAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSelectAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the row is added to root. Otherwise root only supplies layout
    // params, if it is not null.
    return ViewDataBinding.<LayoutSelectAccountItemBinding>inflateInternal(inflater, R.layout.layout_select_account_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSelectAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached row with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSelectAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the row for the caller to add, as a list adapter usually does
    // with its own container.
    return ViewDataBinding.<LayoutSelectAccountItemBinding>inflateInternal(inflater, R.layout.layout_select_account_item, null, false, component);
  }

  public static LayoutSelectAccountItemBinding bind(@NonNull View view) {
    // Binds to a row already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSelectAccountItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding type to create, which is why this cast holds.
    return (LayoutSelectAccountItemBinding)bind(component, view, R.layout.layout_select_account_item);
  }
}
