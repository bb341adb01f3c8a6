/*
 * Gives typed access to the views of a searchable, pull-to-refresh list screen built from
 * R.layout.layout_parking_list_select. Both inflate overloads inflate that layout and pass the
 * tree to bind. bind looks up twelve child views by ID, including a SmartRefreshLayout with its
 * ClassicsHeader and ClassicsFooter, and constructs the binding only when every lookup succeeds.
 * bind can also be called directly on a tree inflated elsewhere. Instances hold only final
 * references fixed at construction.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evrovex.android.mobile.seat.R;

public final class LayoutParkingListSelectBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to FrameLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final EditText etvSearch;

  @NonNull
  public final ImageView ivEtvSearch;

  @NonNull
  public final ImageView ivNoItems;

  @NonNull
  public final RecyclerView recContent;

  /**
   * Pull-to-refresh container; its header and footer are bound as separate fields, so each must
   * exist in the layout under its own ID.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ClassicsFooter refreshLayoutFooter;

  @NonNull
  public final ClassicsHeader refreshLayoutHeader;

  @NonNull
  public final TextView tvNoItems;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as a plain View, so any view type carrying the view_blank_bg ID satisfies the lookup.
   */
  @NonNull
  public final View viewBlankBg;

  private LayoutParkingListSelectBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backImg, @NonNull LinearLayout btnSearch, @NonNull EditText etvSearch,
      @NonNull ImageView ivEtvSearch, @NonNull ImageView ivNoItems,
      @NonNull RecyclerView recContent, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ClassicsFooter refreshLayoutFooter, @NonNull ClassicsHeader refreshLayoutHeader,
      @NonNull TextView tvNoItems, @NonNull TextView tvTitle, @NonNull View viewBlankBg) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.btnSearch = btnSearch;
    this.etvSearch = etvSearch;
    this.ivEtvSearch = ivEtvSearch;
    this.ivNoItems = ivNoItems;
    this.recContent = recContent;
    this.refreshLayout = refreshLayout;
    this.refreshLayoutFooter = refreshLayoutFooter;
    this.refreshLayoutHeader = refreshLayoutHeader;
    this.tvNoItems = tvNoItems;
    this.tvTitle = tvTitle;
    this.viewBlankBg = viewBlankBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static LayoutParkingListSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingListSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for its layout params and never attaches during inflation; attaching
    // happens afterwards, and attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.layout_parking_list_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingListSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this labeled block leaves it holding the
    // first ID that was not found; lookups stop at that first gap.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.btn_search;
      LinearLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etv_search;
      EditText etvSearch = ViewBindings.findChildViewById(rootView, id);
      if (etvSearch == null) {
        break missingId;
      }

      id = R.id.iv_etv_search;
      ImageView ivEtvSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivEtvSearch == null) {
        break missingId;
      }

      id = R.id.iv_no_items;
      ImageView ivNoItems = ViewBindings.findChildViewById(rootView, id);
      if (ivNoItems == null) {
        break missingId;
      }

      id = R.id.rec_content;
      RecyclerView recContent = ViewBindings.findChildViewById(rootView, id);
      if (recContent == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout_footer;
      ClassicsFooter refreshLayoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutFooter == null) {
        break missingId;
      }

      id = R.id.refresh_layout_header;
      ClassicsHeader refreshLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutHeader == null) {
        break missingId;
      }

      id = R.id.tv_no_items;
      TextView tvNoItems = ViewBindings.findChildViewById(rootView, id);
      if (tvNoItems == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_blank_bg;
      View viewBlankBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBlankBg == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the arguments follow the
      // constructor's parameter order.
      return new LayoutParkingListSelectBinding((FrameLayout) rootView, backImg, btnSearch,
          etvSearch, ivEtvSearch, ivNoItems, recContent, refreshLayout, refreshLayoutFooter,
          refreshLayoutHeader, tvNoItems, tvTitle, viewBlankBg);
    }
    // Resolves the numeric ID to its resource name so the error message identifies which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
