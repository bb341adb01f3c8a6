/*
 * Gives typed access to the eight child views of a call notification list item whose root is a
 * RelativeLayout. Both inflate overloads inflate the layout without attaching it, add it to the
 * parent only on request, and then call bind. bind looks up each required child by id and throws,
 * naming the id's resource, when one is absent. Callers use getRoot for the item's top view and
 * the public fields to fill it.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

public final class LayoutCallNotificationsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View callDev;

  @NonNull
  public final TextView callLane;

  @NonNull
  public final ImageView callOp;

  @NonNull
  public final TextView callStatus;

  @NonNull
  public final TextView callTime;

  @NonNull
  public final TextView parkLaneLabel;

  @NonNull
  public final TextView parkName;

  @NonNull
  public final TextView title;

  /**
   * Only bind creates instances, after every child lookup has succeeded, which is why each field
   * can be declared non-null.
   */
  private LayoutCallNotificationsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View callDev, @NonNull TextView callLane, @NonNull ImageView callOp,
      @NonNull TextView callStatus, @NonNull TextView callTime, @NonNull TextView parkLaneLabel,
      @NonNull TextView parkName, @NonNull TextView title) {
    this.rootView = rootView;
    this.callDev = callDev;
    this.callLane = callLane;
    this.callOp = callOp;
    this.callStatus = callStatus;
    this.callTime = callTime;
    this.parkLaneLabel = parkLaneLabel;
    this.parkName = parkName;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallNotificationsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the item is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallNotificationsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root rather than the parent, which
    // bind needs, while a given parent still supplies the layout params; attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.layout_call_notifications_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallNotificationsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so breaking out leaves id set to the first child
    // that was not found, and the children after it are not searched.
    missingId: {
      id = R.id.call_dev;
      View callDev = ViewBindings.findChildViewById(rootView, id);
      if (callDev == null) {
        break missingId;
      }

      id = R.id.call_lane;
      TextView callLane = ViewBindings.findChildViewById(rootView, id);
      if (callLane == null) {
        break missingId;
      }

      id = R.id.call_op;
      ImageView callOp = ViewBindings.findChildViewById(rootView, id);
      if (callOp == null) {
        break missingId;
      }

      id = R.id.call_status;
      TextView callStatus = ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.call_time;
      TextView callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new LayoutCallNotificationsItemBinding((RelativeLayout) rootView, callDev, callLane,
          callOp, callStatus, callTime, parkLaneLabel, parkName, title);
    }
    // Example: if call_status is missing, id holds R.id.call_status and the message ends with its
    // full resource name in package:id/call_status form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
