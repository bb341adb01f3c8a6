/*
 * Declares the two view fields of the fragment_select_account data-binding layout and the static
 * entry points that create its binding. Each inflate and bind overload without a component
 * argument forwards DataBindingUtil.getDefaultComponent() to a deprecated twin that takes the
 * component as an Object. Those twins hand the layout ID to ViewDataBinding's inflateInternal or
 * bind, which create the binding for that layout.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.mobile.seat.R;

public abstract class FragmentSelectAccountBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView revSelectAccount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses pass in the views already resolved from the inflated tree. _localFieldCount sizes
   * the superclass's table of observed fields.
   */
  protected FragmentSelectAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView revSelectAccount, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.revSelectAccount = revSelectAccount;
    this.tvTitle = tvTitle;
  }

  /**
   * root and attachToRoot behave as in LayoutInflater.inflate: with attachToRoot false, root only
   * supplies layout parameters and the tree stays detached.
   */
  @NonNull
  public static FragmentSelectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectAccountBinding>inflateInternal(inflater, R.layout.fragment_select_account, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static FragmentSelectAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectAccountBinding>inflateInternal(inflater, R.layout.fragment_select_account, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_select_account layout. The deprecated
   * overload casts whatever ViewDataBinding.bind returns for that layout ID to this type.
   */
  public static FragmentSelectAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSelectAccountBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectAccountBinding)bind(component, view, R.layout.fragment_select_account);
  }
}
