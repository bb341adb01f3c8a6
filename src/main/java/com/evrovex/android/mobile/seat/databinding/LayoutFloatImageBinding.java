/*
 * Binds three children, a loading image, a rounded-corner image view and a name label, that the
 * float image layout inflates straight into a caller's container. inflate adds the layout's
 * children to the given parent and then binds that parent, so the parent itself becomes the
 * binding's root. bind also works on any view that already contains the three ids, and it throws
 * when one of them is missing.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

import java.util.Objects;

/**
 * Generated binding for R.layout.layout_float_image exported as
 * {@link com.evrovex.android.mobile.seat.databinding.LayoutFloatImageBinding}.
 */
public final class LayoutFloatImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The root is the container that was bound, not a view created from the layout.
   */
  private LayoutFloatImageBinding(@NonNull View view, @NonNull ImageView imgLoading,
      @NonNull RoundCornerImageView imgView, @NonNull TextView tvImageName) {
    this.rootView = view;
    this.imgLoading = imgLoading;
    this.imgView = imgView;
    this.tvImageName = tvImageName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final RoundCornerImageView imgView;

  @NonNull
  public final TextView tvImageName;

  @NonNull
  public static LayoutFloatImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the layout is inflated directly into parent and needs a container; a
    // null parent fails here with the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated content to parent and returns parent, so the
    // result is not kept and parent is bound instead.
    inflater.inflate(R.layout.layout_float_image, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFloatImageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a failed lookup reports the first absent child by
    // resource name; for example, a missing img_view gives a message ending in id/img_view.
    missingId: {
      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.img_view;
      RoundCornerImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.tv_image_name;
      TextView tvImageName = ViewBindings.findChildViewById(rootView, id);
      if (tvImageName == null) {
        break missingId;
      }

      // No cast is applied to the root here, so a root of any View type is accepted.
      return new LayoutFloatImageBinding(rootView, imgLoading, imgView, tvImageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
