/*
 * Declares the twelve view fields of an in/out record list item (one ImageView, ten TextViews and
 * a divider View) and the static ways to obtain a binding for it. inflate creates the view tree
 * from layout_in_out_record_item via ViewDataBinding.inflateInternal, and bind wraps a tree that
 * already exists. The overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * fields are assigned once in the constructor, which LayoutInOutRecordItemBindingImpl calls with
 * views taken from its mapped array.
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

public abstract class LayoutInOutRecordItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final TextView tvCarAmount;

    @NonNull
    public final TextView tvCarAmountLeft;

    @NonNull
    public final TextView tvCarNum;

    @NonNull
    public final TextView tvCarType;

    @NonNull
    public final TextView tvCarTypeLeft;

    @NonNull
    public final TextView tvCardType;

    @NonNull
    public final TextView tvCardTypeLeft;

    @NonNull
    public final TextView tvPassThroughDate;

    @NonNull
    public final TextView tvReleaseType;

    @NonNull
    public final TextView tvReleaseTypeLeft;

    @NonNull
    public final View viewDivideLine;

    /**
     * The parameter order is fixed by the subclass, which casts its array slots in exactly this
     * order, starting with ivPic from slot 4; reordering the parameters here without changing
     * those casts would put views in the wrong fields or fail a cast.
     */
    protected LayoutInOutRecordItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivPic, TextView tvCarAmount, TextView tvCarAmountLeft, TextView tvCarNum
        , TextView tvCarType, TextView tvCarTypeLeft, TextView tvCardType, TextView tvCardTypeLeft
        , TextView tvPassThroughDate, TextView tvReleaseType, TextView tvReleaseTypeLeft
        , View viewDivideLine
    ) {
        // The superclass stores the root and sizes its observed-field table from _localFieldCount
        // before the view fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPic = ivPic;
        this.tvCarAmount = tvCarAmount;
        this.tvCarAmountLeft = tvCarAmountLeft;
        this.tvCarNum = tvCarNum;
        this.tvCarType = tvCarType;
        this.tvCarTypeLeft = tvCarTypeLeft;
        this.tvCardType = tvCardType;
        this.tvCardTypeLeft = tvCardTypeLeft;
        this.tvPassThroughDate = tvPassThroughDate;
        this.tvReleaseType = tvReleaseType;
        this.tvReleaseTypeLeft = tvReleaseTypeLeft;
        this.viewDivideLine = viewDivideLine;
    }

  @NonNull
  public static LayoutInOutRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so this gives the same result as the deprecated form called
    // with getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInOutRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload that takes a parent and an attach flag ends up here.
        return ViewDataBinding.<LayoutInOutRecordItemBinding>inflateInternal(inflater,
                     com.evrovex.android.mobile.seat.R.layout.layout_in_out_record_item,
                     root,
                   attachToRoot,
                     component);
    }

  @NonNull
  public static LayoutInOutRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInOutRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the returned root is detached and carries no layout
        // params from a container.
        return ViewDataBinding.<LayoutInOutRecordItemBinding>inflateInternal(inflater,
                     com.evrovex.android.mobile.seat.R.layout.layout_in_out_record_item,
                     null,
                   false,
                     component);
    }

  @NonNull
  public static LayoutInOutRecordItemBinding bind(@NonNull View view) {
    // Binding an existing view uses the same default component as inflation does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInOutRecordItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding that belongs to
    // layout_in_out_record_item for this view.
    return (LayoutInOutRecordItemBinding)bind(component, view, com.evrovex.android.mobile.seat.R.layout.layout_in_out_record_item);
  }
}
