/*
 * Holds typed references to the views of the fragment_dashboard layout and offers static factories
 * that inflate that layout or attach to an already inflated view. The constructor only stores the
 * views it is handed, so whoever calls it must already have found them. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and forward to the @Deprecated
 * overloads. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_dashboard, and the layout id picks which binding object the library builds.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

/**
 * Binding for fragment_dashboard (the Me tab). FragmentDashboardBindingImpl supplies the binding
 * logic.
 */
public abstract class FragmentDashboardBinding extends ViewDataBinding {
  @NonNull
  public final View logoutView;

  @NonNull
  public final Switch settingAcceptCall;

  @NonNull
  public final Switch settingAcceptDialogMsg;

  @NonNull
  public final Switch settingFloatWindow;

  @NonNull
  public final TextView settingFloatWindowText;

  @NonNull
  public final TextView textAcceptCallPriority;

  @NonNull
  public final TextView textAppVersion;

  @NonNull
  public final View viewAcceptCallPriority;

  @NonNull
  public final View viewAppVersion;

  @NonNull
  public final View viewParkingLaneSetting;

  protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View logoutView, Switch settingAcceptCall, Switch settingAcceptDialogMsg,
      Switch settingFloatWindow, TextView settingFloatWindowText, TextView textAcceptCallPriority,
      TextView textAppVersion, View viewAcceptCallPriority, View viewAppVersion,
      View viewParkingLaneSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutView = logoutView;
    this.settingAcceptCall = settingAcceptCall;
    this.settingAcceptDialogMsg = settingAcceptDialogMsg;
    this.settingFloatWindow = settingFloatWindow;
    this.settingFloatWindowText = settingFloatWindowText;
    this.textAcceptCallPriority = textAcceptCallPriority;
    this.textAppVersion = textAppVersion;
    this.viewAcceptCallPriority = viewAcceptCallPriority;
    this.viewAppVersion = viewAppVersion;
    this.viewParkingLaneSetting = viewParkingLaneSetting;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app set one with
    // DataBindingUtil.setDefaultComponent, and null is a valid value to pass on.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_dashboard into root, adding the result to root only when
    // attachToRoot is true, and returns the binding created for the inflated tree.
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the new tree detached, and its root gets no layout params
    // from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false keeps the inflated view unattached. The caller adds it to a parent
    // later if needed.
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, null, false, component);
  }

  /**
   * For a view that was already inflated from fragment_dashboard, for example one set as a
   * fragment's content, rather than inflating a new copy.
   */
  public static FragmentDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because R.layout.fragment_dashboard tells the library which binding type
    // to create for the view.
    return (FragmentDashboardBinding)bind(component, view, R.layout.fragment_dashboard);
  }
}
