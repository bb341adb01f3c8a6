/*
 * Holds the views of one temporary-fee record row under a RelativeLayout root, using plain view
 * binding rather than data binding. inflate always inflates without attaching, adds the row to the
 * parent itself when asked, and then calls bind. bind looks up all thirteen required children by
 * id, and the private constructor only stores what bind found. If any id is absent, bind stops at
 * the first missing one and throws, naming that id's resource. Callers get either a complete
 * binding or an exception, never a partly filled object.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

/**
 * View binding for layout_parking_temp_fee_record_item, one temporary-fee record row: the plate,
 * the order number and five label/text lines, the fourth of them in the row line4.
 */
public final class LayoutParkingTempFeeRecordItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is typed RelativeLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final LinearLayout line4;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView tvCarNum;

  @NonNull
  public final TextView tvRecordOrderNum;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutParkingTempFeeRecordItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull TextView label4, @NonNull TextView label5, @NonNull LinearLayout line4,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3,
      @NonNull TextView text4, @NonNull TextView text5, @NonNull TextView tvCarNum,
      @NonNull TextView tvRecordOrderNum) {
    this.rootView = rootView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.line4 = line4;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.tvCarNum = tvCarNum;
    this.tvRecordOrderNum = tvRecordOrderNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingTempFeeRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row is not attached, and its root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingTempFeeRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, because inflate with attachToRoot true would return the parent rather
    // than the row. Attaching is done by addView below instead.
    View root = inflater.inflate(R.layout.layout_parking_temp_fee_record_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingTempFeeRecordItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Each lookup breaks out of this labelled block when it gets null. The return at the end is
    // reached only when all thirteen views were found.
    missingId: {
      id = R.id.label1;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      // line4 is read as a LinearLayout. A view of another class under that id makes this
      // assignment throw ClassCastException.
      id = R.id.line4;
      LinearLayout line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.tv_car_num;
      // The lookups run in a fixed order, so if several ids are absent only the first one, in this
      // order, is reported.
      TextView tvCarNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCarNum == null) {
        break missingId;
      }

      id = R.id.tv_record_order_num;
      TextView tvRecordOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordOrderNum == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when every id
      // was found.
      return new LayoutParkingTempFeeRecordItemBinding((RelativeLayout) rootView, label1, label2,
          label3, label4, label5, line4, text1, text2, text3, text4, text5, tvCarNum,
          tvRecordOrderNum);
    }
    // getResourceName turns the numeric id into its full resource name. For example, a row lacking
    // tv_car_num gives a message ending in ":id/tv_car_num".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals the missing view, and no binding object is returned in that
    // case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
