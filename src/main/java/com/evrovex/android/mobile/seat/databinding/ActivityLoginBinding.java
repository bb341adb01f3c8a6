/*
 * Abstract data-binding class for the activity_login layout, exposing the layout's input fields
 * and tappable texts as public final fields. The concrete subclass looks the views up and passes
 * them to the constructor. The static inflate and bind methods only pick a binding component and
 * the layout id and leave creation to the data binding runtime. Overloads without a component use
 * DataBindingUtil's default component, while the deprecated ones accept one explicitly.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrovex.android.mobile.seat.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final EditText etvPhoneCode;

  @NonNull
  public final EditText etvUsername;

  @NonNull
  public final TextView tvChangePwd;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvGetCode;

  /**
   * The parameter order here fixes the order in which the subclass must pass the looked-up views.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnLogin, EditText etvPhoneCode, EditText etvUsername, TextView tvChangePwd,
      TextView tvCode, TextView tvGetCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.etvPhoneCode = etvPhoneCode;
    this.etvUsername = etvUsername;
    this.tvChangePwd = tvChangePwd;
    this.tvCode = tvCode;
    this.tvGetCode = tvGetCode;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding the runtime creates; when attachToRoot is true the view
    // is added to root.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent to supply layout params.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic binding the runtime returns for this layout id is narrowed to this type by the
    // cast.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
