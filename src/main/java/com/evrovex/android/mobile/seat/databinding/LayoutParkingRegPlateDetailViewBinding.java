/*
 * Binds the detail screen layout R.layout.layout_parking_reg_plate_detail_view, exposing a back
 * image, a title, a RecyclerView for its content and a Guideline. inflate builds the tree and
 * delegates to bind, which resolves the four children by ID in a fixed order and throws on the
 * first one that is absent.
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

public final class LayoutParkingRegPlateDetailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  /**
   * Bound like any other child, so the layout must give it the gl_horizontal_bottom ID even though
   * a Guideline draws nothing.
   */
  @NonNull
  public final Guideline glHorizontalBottom;

  @NonNull
  public final RecyclerView layoutContent;

  @NonNull
  public final TextView title;

  private LayoutParkingRegPlateDetailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImg, @NonNull Guideline glHorizontalBottom,
      @NonNull RecyclerView layoutContent, @NonNull TextView title) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.glHorizontalBottom = glHorizontalBottom;
    this.layoutContent = layoutContent;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRegPlateDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRegPlateDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params only, then attaches manually when asked; attachToParent true
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.layout_parking_reg_plate_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRegPlateDetailViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching, so a break leaves id on the first missing
    // view and skips every later lookup.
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

      return new LayoutParkingRegPlateDetailViewBinding((ConstraintLayout) rootView, backImg,
          glHorizontalBottom, layoutContent, title);
    }
    // Converts that ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
