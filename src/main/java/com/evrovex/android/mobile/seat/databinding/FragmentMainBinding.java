/*
 * Exposes typed, final references to the views of the fragment_main layout, so callers reach them
 * as fields instead of looking them up by id. These include buttons, guidelines, icons, labels and
 * value texts, plus a lane RecyclerView and its LinearLayout container. The static inflate
 * overloads build a new view tree from the layout, attached to a parent or not, and bind reaches a
 * tree that is already inflated. Overloads without a component fetch DataBindingUtil's default one
 * and forward to the deprecated overloads. The protected constructor stores the views once, in the
 * order a concrete subclass passes them, and the class keeps no other state.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.mobile.seat.R;

public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAnpr;

  /**
   * Typed as a plain View, like btnChargeNoteList, btnRoadList and btnVip. Only View methods, such
   * as click listeners or visibility, are reachable without a cast.
   */
  @NonNull
  public final View btnChangeWorker;

  @NonNull
  public final View btnChargeNoteList;

  @NonNull
  public final ImageView btnGreenLight;

  @NonNull
  public final ImageView btnLuoGan;

  @NonNull
  public final ImageView btnQiGan;

  @NonNull
  public final View btnRoadList;

  @NonNull
  public final View btnVip;

  /**
   * Guideline is an invisible ConstraintLayout helper, so glHorizontalHalf, glLine1 and glLine2
   * are only of use for reading or changing a guide's position at run time.
   */
  @NonNull
  public final Guideline glHorizontalHalf;

  @NonNull
  public final Guideline glLine1;

  @NonNull
  public final Guideline glLine2;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivChangeWorker;

  /**
   * Despite the iv prefix this is a TextView, as are ivLabelManageLanes and
   * ivSettingSelectLanesTxt. Rely on the declared type, not the prefix.
   */
  @NonNull
  public final TextView ivChangeWorkerTxt;

  @NonNull
  public final ImageView ivCharge;

  @NonNull
  public final ImageView ivChargeNoteList;

  @NonNull
  public final ImageView ivEnterChargesList;

  @NonNull
  public final TextView ivLabelManageLanes;

  @NonNull
  public final ImageView ivMoreAllParkingLotInfo;

  @NonNull
  public final ImageView ivMoreSelectParkingLot;

  @NonNull
  public final ImageView ivParkingLotStateDetail;

  @NonNull
  public final ImageView ivRoadList;

  @NonNull
  public final ImageView ivSettingSelectLanes;

  @NonNull
  public final TextView ivSettingSelectLanesTxt;

  @NonNull
  public final ImageView ivVip;

  /**
   * The one ConstraintLayout among the fields, so it is the handle for changing constraints or
   * visibility of that whole block.
   */
  @NonNull
  public final ConstraintLayout layoutAfterTitle;

  /**
   * The only RecyclerView among these fields. It shows no rows until its user sets a layout
   * manager and an adapter.
   */
  @NonNull
  public final RecyclerView mainSelectLanes;

  @NonNull
  public final LinearLayout mainSelectLanesLinearLayout;

  @NonNull
  public final TextView tvAcceptCallCurrentLanesLabel;

  @NonNull
  public final TextView tvAcceptCallCurrentLanesTxt;

  @NonNull
  public final TextView tvAcceptCallLanesLabel;

  @NonNull
  public final TextView tvAcceptCallLanesTxt;

  @NonNull
  public final TextView tvAcceptCallParkingLotsLabel;

  @NonNull
  public final TextView tvAcceptCallParkingLotsTxt;

  @NonNull
  public final TextView tvAcceptDialogCurrentLanesLabel;

  @NonNull
  public final TextView tvAcceptDialogCurrentLanesText;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvChargesList;

  @NonNull
  public final TextView tvCurrentSelectParkingLotTxt;

  @NonNull
  public final TextView tvDutyManageLanesLabel;

  /**
   * An ImageView despite the tv prefix, like tvNetConnect and tvNetDisconnect.
   */
  @NonNull
  public final ImageView tvDutyManageLanesSetting;

  @NonNull
  public final TextView tvDutyManageLanesTxt;

  @NonNull
  public final TextView tvLoginDutyStateDes;

  @NonNull
  public final TextView tvLoginOrgName;

  @NonNull
  public final TextView tvLoginUserName;

  /**
   * Connected and disconnected states are two separate views, so whoever updates them must show
   * one and hide the other.
   */
  @NonNull
  public final ImageView tvNetConnect;

  @NonNull
  public final ImageView tvNetDisconnect;

  @NonNull
  public final TextView tvOnlineCameraLabel;

  @NonNull
  public final TextView tvOnlineCameraTxt;

  @NonNull
  public final TextView tvOnlineParkingBoxLabel;

  @NonNull
  public final TextView tvOnlineParkingBoxTxt;

  @NonNull
  public final TextView tvOnlineParkingLanesLabel;

  @NonNull
  public final TextView tvOnlineParkingLanesTxt;

  @NonNull
  public final TextView tvOnlineParkingLotsLabel;

  @NonNull
  public final TextView tvOnlineParkingLotsTxt;

  @NonNull
  public final TextView tvOnlinePcHostLabel;

  @NonNull
  public final TextView tvOnlinePcHostTxt;

  @NonNull
  public final TextView tvSelectedRoadGrap;

  /**
   * viewDivideLine0, viewDivideLine1, viewLabel0, viewLabel1 and viewLabelBg are plain Views, with
   * no text or image methods without a cast.
   */
  @NonNull
  public final View viewDivideLine0;

  @NonNull
  public final View viewDivideLine1;

  @NonNull
  public final View viewLabel0;

  @NonNull
  public final View viewLabel1;

  @NonNull
  public final View viewLabelBg;

  /**
   * Each parameter is assigned to the field of the same name, so a subclass must pass the views in
   * exactly this order. Two neighbours of the same type, such as two TextViews, can be swapped
   * without a compile error and would then be wired to the wrong fields.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAnpr, View btnChangeWorker, View btnChargeNoteList, ImageView btnGreenLight,
      ImageView btnLuoGan, ImageView btnQiGan, View btnRoadList, View btnVip,
      Guideline glHorizontalHalf, Guideline glLine1, Guideline glLine2, ImageView ivBanner,
      ImageView ivChangeWorker, TextView ivChangeWorkerTxt, ImageView ivCharge,
      ImageView ivChargeNoteList, ImageView ivEnterChargesList, TextView ivLabelManageLanes,
      ImageView ivMoreAllParkingLotInfo, ImageView ivMoreSelectParkingLot,
      ImageView ivParkingLotStateDetail, ImageView ivRoadList, ImageView ivSettingSelectLanes,
      TextView ivSettingSelectLanesTxt, ImageView ivVip, ConstraintLayout layoutAfterTitle,
      RecyclerView mainSelectLanes, LinearLayout mainSelectLanesLinearLayout,
      TextView tvAcceptCallCurrentLanesLabel, TextView tvAcceptCallCurrentLanesTxt,
      TextView tvAcceptCallLanesLabel, TextView tvAcceptCallLanesTxt,
      TextView tvAcceptCallParkingLotsLabel, TextView tvAcceptCallParkingLotsTxt,
      TextView tvAcceptDialogCurrentLanesLabel, TextView tvAcceptDialogCurrentLanesText,
      TextView tvAmount, TextView tvChargesList, TextView tvCurrentSelectParkingLotTxt,
      TextView tvDutyManageLanesLabel, ImageView tvDutyManageLanesSetting,
      TextView tvDutyManageLanesTxt, TextView tvLoginDutyStateDes, TextView tvLoginOrgName,
      TextView tvLoginUserName, ImageView tvNetConnect, ImageView tvNetDisconnect,
      TextView tvOnlineCameraLabel, TextView tvOnlineCameraTxt, TextView tvOnlineParkingBoxLabel,
      TextView tvOnlineParkingBoxTxt, TextView tvOnlineParkingLanesLabel,
      TextView tvOnlineParkingLanesTxt, TextView tvOnlineParkingLotsLabel,
      TextView tvOnlineParkingLotsTxt, TextView tvOnlinePcHostLabel, TextView tvOnlinePcHostTxt,
      TextView tvSelectedRoadGrap, View viewDivideLine0, View viewDivideLine1, View viewLabel0,
      View viewLabel1, View viewLabelBg) {
    // The local field count goes to ViewDataBinding, which sizes its per-field listener slots from
    // it. Every view field below is final and is set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAnpr = btnAnpr;
    this.btnChangeWorker = btnChangeWorker;
    this.btnChargeNoteList = btnChargeNoteList;
    this.btnGreenLight = btnGreenLight;
    this.btnLuoGan = btnLuoGan;
    this.btnQiGan = btnQiGan;
    this.btnRoadList = btnRoadList;
    this.btnVip = btnVip;
    this.glHorizontalHalf = glHorizontalHalf;
    this.glLine1 = glLine1;
    this.glLine2 = glLine2;
    this.ivBanner = ivBanner;
    this.ivChangeWorker = ivChangeWorker;
    this.ivChangeWorkerTxt = ivChangeWorkerTxt;
    this.ivCharge = ivCharge;
    this.ivChargeNoteList = ivChargeNoteList;
    this.ivEnterChargesList = ivEnterChargesList;
    this.ivLabelManageLanes = ivLabelManageLanes;
    this.ivMoreAllParkingLotInfo = ivMoreAllParkingLotInfo;
    this.ivMoreSelectParkingLot = ivMoreSelectParkingLot;
    this.ivParkingLotStateDetail = ivParkingLotStateDetail;
    this.ivRoadList = ivRoadList;
    this.ivSettingSelectLanes = ivSettingSelectLanes;
    this.ivSettingSelectLanesTxt = ivSettingSelectLanesTxt;
    this.ivVip = ivVip;
    this.layoutAfterTitle = layoutAfterTitle;
    this.mainSelectLanes = mainSelectLanes;
    this.mainSelectLanesLinearLayout = mainSelectLanesLinearLayout;
    this.tvAcceptCallCurrentLanesLabel = tvAcceptCallCurrentLanesLabel;
    this.tvAcceptCallCurrentLanesTxt = tvAcceptCallCurrentLanesTxt;
    this.tvAcceptCallLanesLabel = tvAcceptCallLanesLabel;
    this.tvAcceptCallLanesTxt = tvAcceptCallLanesTxt;
    this.tvAcceptCallParkingLotsLabel = tvAcceptCallParkingLotsLabel;
    this.tvAcceptCallParkingLotsTxt = tvAcceptCallParkingLotsTxt;
    this.tvAcceptDialogCurrentLanesLabel = tvAcceptDialogCurrentLanesLabel;
    this.tvAcceptDialogCurrentLanesText = tvAcceptDialogCurrentLanesText;
    this.tvAmount = tvAmount;
    this.tvChargesList = tvChargesList;
    this.tvCurrentSelectParkingLotTxt = tvCurrentSelectParkingLotTxt;
    this.tvDutyManageLanesLabel = tvDutyManageLanesLabel;
    this.tvDutyManageLanesSetting = tvDutyManageLanesSetting;
    this.tvDutyManageLanesTxt = tvDutyManageLanesTxt;
    this.tvLoginDutyStateDes = tvLoginDutyStateDes;
    this.tvLoginOrgName = tvLoginOrgName;
    this.tvLoginUserName = tvLoginUserName;
    this.tvNetConnect = tvNetConnect;
    this.tvNetDisconnect = tvNetDisconnect;
    this.tvOnlineCameraLabel = tvOnlineCameraLabel;
    this.tvOnlineCameraTxt = tvOnlineCameraTxt;
    this.tvOnlineParkingBoxLabel = tvOnlineParkingBoxLabel;
    this.tvOnlineParkingBoxTxt = tvOnlineParkingBoxTxt;
    this.tvOnlineParkingLanesLabel = tvOnlineParkingLanesLabel;
    this.tvOnlineParkingLanesTxt = tvOnlineParkingLanesTxt;
    this.tvOnlineParkingLotsLabel = tvOnlineParkingLotsLabel;
    this.tvOnlineParkingLotsTxt = tvOnlineParkingLotsTxt;
    this.tvOnlinePcHostLabel = tvOnlinePcHostLabel;
    this.tvOnlinePcHostTxt = tvOnlinePcHostTxt;
    this.tvSelectedRoadGrap = tvSelectedRoadGrap;
    this.viewDivideLine0 = viewDivideLine0;
    this.viewDivideLine1 = viewDivideLine1;
    this.viewLabel0 = viewLabel0;
    this.viewLabel1 = viewLabel1;
    this.viewLabelBg = viewLabelBg;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the new tree is added to root and the root is what the layout
    // returns. With false, root only provides layout parameters and may be null.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Fetches the default component and forwards to the two-argument overload, which supplies no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with a null parent and false, so the returned root has no parent layout parameters
    // and the caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, bindingComponent);
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    // Works on an existing view rather than inflating one, using DataBindingUtil's default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast expects a view inflated from fragment_main; the component argument may be null.
    return (FragmentMainBinding)bind(bindingComponent, view, R.layout.fragment_main);
  }
}
