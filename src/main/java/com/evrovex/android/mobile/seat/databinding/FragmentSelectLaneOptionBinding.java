/*
 * Declares the three view fields of the fragment_select_lane_option data-binding layout, an
 * ImageView, a RecyclerView and a TextView, along with the static factories that create its
 * binding. The plain inflate and bind overloads fill in DataBindingUtil.getDefaultComponent() and
 * defer to the deprecated overloads that take the component as an Object. Those pass
 * R.layout.fragment_select_lane_option to ViewDataBinding, which creates the binding for that
 * layout.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.mobile.seat.R;

public abstract class FragmentSelectLaneOptionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView revSelectLaneOperation;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses supply the views already resolved from the inflated tree, and _localFieldCount
   * sizes the superclass's table of observed fields. The fields are final, so each binding keeps
   * these three views for its whole life.
   */
  protected FragmentSelectLaneOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, RecyclerView revSelectLaneOperation,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.revSelectLaneOperation = revSelectLaneOperation;
    this.tvTitle = tvTitle;
  }

  /**
   * root supplies layout parameters. With attachToRoot true, the inflated tree is also added to
   * root.
   */
  @NonNull
  public static FragmentSelectLaneOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectLaneOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectLaneOptionBinding>inflateInternal(inflater, R.layout.fragment_select_lane_option, root, attachToRoot, component);
  }

  /**
   * Uses a null parent without attaching, so the XML root's layout parameters that need a parent
   * are dropped.
   */
  @NonNull
  public static FragmentSelectLaneOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectLaneOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectLaneOptionBinding>inflateInternal(inflater, R.layout.fragment_select_lane_option, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_select_lane_option layout. The deprecated
   * overload casts the binding that ViewDataBinding.bind finds for that layout ID to this type.
   */
  public static FragmentSelectLaneOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSelectLaneOptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSelectLaneOptionBinding)bind(component, view, R.layout.fragment_select_lane_option);
  }
}
