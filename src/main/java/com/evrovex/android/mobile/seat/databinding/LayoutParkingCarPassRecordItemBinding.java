/*
 * Holds direct references to the fourteen child views of the layout_parking_car_pass_record_item
 * layout under a RelativeLayout root: two plain Views, an ImageView, a RoundCornerImageView and
 * ten TextViews, eight of them named as tvLeft1–4 and tvRight1–4. Both inflate overloads end in
 * bind, which searches for each child by id in declared order. bind either returns a binding
 * through the private constructor or throws a NullPointerException naming the first id it could
 * not find, so no instance exists with a null field.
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
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

public final class LayoutParkingCarPassRecordItemBinding implements ViewBinding {
  /**
   * Exposed through getRoot() and typed as RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a plain View, so only View methods such as click listeners or visibility are
   * available without a cast.
   */
  @NonNull
  public final View goDetailView;

  @NonNull
  public final ImageView ivPassDetail;

  @NonNull
  public final RoundCornerImageView ivPic;

  @NonNull
  public final TextView tvCarNum;

  @NonNull
  public final TextView tvLeft1;

  @NonNull
  public final TextView tvLeft2;

  @NonNull
  public final TextView tvLeft3;

  @NonNull
  public final TextView tvLeft4;

  @NonNull
  public final TextView tvPassThroughDate;

  @NonNull
  public final TextView tvRight1;

  @NonNull
  public final TextView tvRight2;

  @NonNull
  public final TextView tvRight3;

  @NonNull
  public final TextView tvRight4;

  @NonNull
  public final View viewDivideLine;

  private LayoutParkingCarPassRecordItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View goDetailView, @NonNull ImageView ivPassDetail,
      @NonNull RoundCornerImageView ivPic, @NonNull TextView tvCarNum, @NonNull TextView tvLeft1,
      @NonNull TextView tvLeft2, @NonNull TextView tvLeft3, @NonNull TextView tvLeft4,
      @NonNull TextView tvPassThroughDate, @NonNull TextView tvRight1, @NonNull TextView tvRight2,
      @NonNull TextView tvRight3, @NonNull TextView tvRight4, @NonNull View viewDivideLine) {
    this.rootView = rootView;
    this.goDetailView = goDetailView;
    this.ivPassDetail = ivPassDetail;
    this.ivPic = ivPic;
    this.tvCarNum = tvCarNum;
    this.tvLeft1 = tvLeft1;
    this.tvLeft2 = tvLeft2;
    this.tvLeft3 = tvLeft3;
    this.tvLeft4 = tvLeft4;
    this.tvPassThroughDate = tvPassThroughDate;
    this.tvRight1 = tvRight1;
    this.tvRight2 = tvRight2;
    this.tvRight3 = tvRight3;
    this.tvRight4 = tvRight4;
    this.viewDivideLine = viewDivideLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingCarPassRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingCarPassRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the row root itself rather than
    // the parent. The view is then added by hand if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_parking_car_pass_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingCarPassRecordItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup and is the only state that outlives a break from this
    // block, so it names the missing view. For example, if tv_left3 is not found, the lookups from
    // go_detail_view through tv_left2 have succeeded, the block exits with id equal to
    // R.id.tv_left3, and the message ends with that id's resource name.
    missingId: {
      id = R.id.go_detail_view;
      // ViewBindings.findChildViewById searches beneath rootView's children, so the root itself is
      // never matched.
      View goDetailView = ViewBindings.findChildViewById(rootView, id);
      if (goDetailView == null) {
        break missingId;
      }

      id = R.id.iv_pass_detail;
      ImageView ivPassDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivPassDetail == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      RoundCornerImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tv_car_num;
      TextView tvCarNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCarNum == null) {
        break missingId;
      }

      id = R.id.tv_left1;
      TextView tvLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft1 == null) {
        break missingId;
      }

      id = R.id.tv_left2;
      TextView tvLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft2 == null) {
        break missingId;
      }

      id = R.id.tv_left3;
      TextView tvLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft3 == null) {
        break missingId;
      }

      id = R.id.tv_left4;
      TextView tvLeft4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft4 == null) {
        break missingId;
      }

      id = R.id.tv_pass_through_date;
      TextView tvPassThroughDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPassThroughDate == null) {
        break missingId;
      }

      id = R.id.tv_right1;
      TextView tvRight1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight1 == null) {
        break missingId;
      }

      id = R.id.tv_right2;
      TextView tvRight2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight2 == null) {
        break missingId;
      }

      id = R.id.tv_right3;
      TextView tvRight3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight3 == null) {
        break missingId;
      }

      id = R.id.tv_right4;
      TextView tvRight4 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight4 == null) {
        break missingId;
      }

      id = R.id.view_divide_line;
      View viewDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDivideLine == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast needs the inflated root to be a RelativeLayout, or it
      // throws ClassCastException.
      return new LayoutParkingCarPassRecordItemBinding((RelativeLayout) rootView, goDetailView,
          ivPassDetail, ivPic, tvCarNum, tvLeft1, tvLeft2, tvLeft3, tvLeft4, tvPassThroughDate,
          tvRight1, tvRight2, tvRight3, tvRight4, viewDivideLine);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
