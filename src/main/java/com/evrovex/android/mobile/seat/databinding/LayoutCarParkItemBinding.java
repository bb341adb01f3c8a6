/*
 * Declares the view fields of the car park item layout (two TextViews, an ImageView and a divider
 * View) and the static entry points that produce a binding for it. The inflate overloads build the
 * tree from layout_car_park_item through ViewDataBinding.inflateInternal, and the bind overloads
 * wrap a view that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). LayoutCarParkItemBindingImpl supplies the views to the
 * constructor.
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

public abstract class LayoutCarParkItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvItem;

    @NonNull
    public final TextView tvItemOptionName;

    @NonNull
    public final ImageView tvItemOptionOp;

    @NonNull
    public final View viewDivideLine;

    /**
     * _localFieldCount sizes the library's table of observed fields; the subclass in this document
     * passes 0, because the layout observes nothing.
     */
    protected LayoutCarParkItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvItem, TextView tvItemOptionName, ImageView tvItemOptionOp, View viewDivideLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvItem = tvItem;
        this.tvItemOptionName = tvItemOptionName;
        this.tvItemOptionOp = tvItemOptionOp;
        this.viewDivideLine = viewDivideLine;
    }

  @NonNull
  public static LayoutCarParkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in; root and attachToRoot
    // are passed through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCarParkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutCarParkItemBinding>inflateInternal(inflater,
                     com.evrovex.android.mobile.seat.R.layout.layout_car_park_item,
                     root,
                   attachToRoot,
                     component);
    }

  @NonNull
  public static LayoutCarParkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCarParkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller adds getRoot() to a
        // container later.
        return ViewDataBinding.<LayoutCarParkItemBinding>inflateInternal(inflater,
                     com.evrovex.android.mobile.seat.R.layout.layout_car_park_item,
                     null,
                   false,
                     component);
    }

  @NonNull
  public static LayoutCarParkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCarParkItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id, and the result is cast to this
    // type, so the view must come from layout_car_park_item.
    return (LayoutCarParkItemBinding)bind(component, view, com.evrovex.android.mobile.seat.R.layout.layout_car_park_item);
  }
}
