/*
 * Gives typed access to a lane notification list item with a RelativeLayout root, a call_dev View
 * and six TextViews. Both inflate forms build the item without attaching it, add it to the parent
 * only when asked, and hand it to bind. bind looks up the seven children in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first id it could not find.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

public final class LayoutLaneNotificationsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View callDev;

  @NonNull
  public final TextView confirmDes;

  @NonNull
  public final TextView eventStatus;

  @NonNull
  public final TextView parkLaneLabel;

  @NonNull
  public final TextView parkName;

  @NonNull
  public final TextView passTime;

  @NonNull
  public final TextView resultDes;

  /**
   * Private, so bind's lookups are the only path to an instance, which keeps every field non-null.
   */
  private LayoutLaneNotificationsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View callDev, @NonNull TextView confirmDes, @NonNull TextView eventStatus,
      @NonNull TextView parkLaneLabel, @NonNull TextView parkName, @NonNull TextView passTime,
      @NonNull TextView resultDes) {
    this.rootView = rootView;
    this.callDev = callDev;
    this.confirmDes = confirmDes;
    this.eventStatus = eventStatus;
    this.parkLaneLabel = parkLaneLabel;
    this.parkName = parkName;
    this.passTime = passTime;
    this.resultDes = resultDes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLaneNotificationsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the item comes back detached, and its root's layout_ attributes stay
    // unapplied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLaneNotificationsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the item's own root, which bind needs; a given
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.layout_lane_notifications_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLaneNotificationsItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so on a break it names the first missing child; for
    // example, with confirm_des absent, id is R.id.confirm_des and event_status and the later ids
    // are never searched.
    missingId: {
      id = R.id.call_dev;
      View callDev = ViewBindings.findChildViewById(rootView, id);
      if (callDev == null) {
        break missingId;
      }

      id = R.id.confirm_des;
      TextView confirmDes = ViewBindings.findChildViewById(rootView, id);
      if (confirmDes == null) {
        break missingId;
      }

      id = R.id.event_status;
      TextView eventStatus = ViewBindings.findChildViewById(rootView, id);
      if (eventStatus == null) {
        break missingId;
      }

      id = R.id.park_lane_label;
      TextView parkLaneLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkLaneLabel == null) {
        break missingId;
      }

      id = R.id.park_name;
      TextView parkName = ViewBindings.findChildViewById(rootView, id);
      if (parkName == null) {
        break missingId;
      }

      id = R.id.pass_time;
      TextView passTime = ViewBindings.findChildViewById(rootView, id);
      if (passTime == null) {
        break missingId;
      }

      id = R.id.result_des;
      TextView resultDes = ViewBindings.findChildViewById(rootView, id);
      if (resultDes == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a RelativeLayout.
      return new LayoutLaneNotificationsItemBinding((RelativeLayout) rootView, callDev, confirmDes,
          eventStatus, parkLaneLabel, parkName, passTime, resultDes);
    }
    // getResourceName returns the package:type/entry form, so with confirm_des missing the message
    // ends in id/confirm_des.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
