/*
 * Gives typed access to a label-and-text row inside a RelativeLayout: a divider View, a
 * FrameLayout status holder and two TextViews. inflate creates the row detached, adds it to a
 * parent if asked, and passes it to bind. bind requires all four ids to be present and reports the
 * first missing one. getRoot returns the RelativeLayout the fields were found under.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.android.mobile.seat.R;

public final class LayoutLabelTextItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View lineDivide;

  @NonNull
  public final FrameLayout statusView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvText;

  private LayoutLabelTextItemBinding(@NonNull RelativeLayout rootView, @NonNull View lineDivide,
      @NonNull FrameLayout statusView, @NonNull TextView tvLabel, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.lineDivide = lineDivide;
    this.statusView = statusView;
    this.tvLabel = tvLabel;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLabelTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the row detached, so the root's layout_ attributes are
    // not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLabelTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the row and not the parent, while a given
    // parent still shapes the layout params.
    View root = inflater.inflate(R.layout.layout_label_text_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLabelTextItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error, with id naming the
    // view that was absent; lookups after it are skipped.
    missingId: {
      id = R.id.line_divide;
      View lineDivide = ViewBindings.findChildViewById(rootView, id);
      if (lineDivide == null) {
        break missingId;
      }

      id = R.id.status_view;
      FrameLayout statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a RelativeLayout.
      return new LayoutLabelTextItemBinding((RelativeLayout) rootView, lineDivide, statusView,
          tvLabel, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout without tv_text arrives here with id equal to R.id.tv_text, so the message
    // ends in id/tv_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
