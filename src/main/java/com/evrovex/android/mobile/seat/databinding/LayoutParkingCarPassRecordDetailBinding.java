/*
 * Holds direct references to the views of the layout_parking_car_pass_record_detail layout: a root
 * ConstraintLayout plus six children, among them a Guideline, a RoundCornerImageView and a
 * RecyclerView. Both inflate overloads end in bind, which looks up each child by id in a fixed
 * order. bind either builds the object through the private constructor or throws an exception
 * naming the first id it could not find, so an instance is only created with every field non-null.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

public final class LayoutParkingCarPassRecordDetailBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final Guideline glHorizontalBottom;

  @NonNull
  public final RoundCornerImageView ivParkingLanePic;

  @NonNull
  public final ImageView lanePicLoading;

  @NonNull
  public final RecyclerView layoutContent;

  @NonNull
  public final TextView title;

  private LayoutParkingCarPassRecordDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImg, @NonNull Guideline glHorizontalBottom,
      @NonNull RoundCornerImageView ivParkingLanePic, @NonNull ImageView lanePicLoading,
      @NonNull RecyclerView layoutContent, @NonNull TextView title) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.glHorizontalBottom = glHorizontalBottom;
    this.ivParkingLanePic = ivParkingLanePic;
    this.lanePicLoading = lanePicLoading;
    this.layoutContent = layoutContent;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingCarPassRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingCarPassRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, then adds the view by hand; parent
    // must be non-null when attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_parking_car_pass_record_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingCarPassRecordDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return. id is set before each search,
    // so after a break it still holds the missing id; for example, if iv_parking_lane_pic is
    // absent, back_img and gl_horizontal_bottom were found and the message names
    // iv_parking_lane_pic.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.gl_horizontal_bottom;
      Guideline glHorizontalBottom = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontalBottom == null) {
        break missingId;
      }

      id = R.id.iv_parking_lane_pic;
      RoundCornerImageView ivParkingLanePic = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLanePic == null) {
        break missingId;
      }

      id = R.id.lane_pic_loading;
      ImageView lanePicLoading = ViewBindings.findChildViewById(rootView, id);
      if (lanePicLoading == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RecyclerView layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayoutParkingCarPassRecordDetailBinding((ConstraintLayout) rootView, backImg,
          glHorizontalBottom, ivParkingLanePic, lanePicLoading, layoutContent, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
