/*
 * Looks up eighteen child views of the fragment_notifications layout by ID, once each, and exposes
 * them as final typed fields, with the ConstraintLayout root returned by getRoot. Both inflate
 * overloads end in bind, which checks the IDs in a fixed order. It then either constructs the
 * binding with every view present or throws, naming the first ID it could not find. The views
 * include an EditText with an ImageView beside it, and two RecyclerViews. They also include two
 * SmartRefreshLayouts, each paired by field name with a ClassicsHeader and a ClassicsFooter, and a
 * FrameLayout holding an ImageView and TextView for the no-items state.
 */
package com.evrovex.android.mobile.seat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evrovex.android.mobile.seat.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers cannot swap the root after bind has
   * checked it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and assigned once in the private constructor, so a binding
   * keeps pointing at the same view objects for its whole life. Holding the binding therefore
   * keeps the entire inflated tree reachable.
   */
  @NonNull
  public final TextView callMsgLabel;

  @NonNull
  public final EditText etvSearch;

  @NonNull
  public final Guideline glHorizontalBottom;

  @NonNull
  public final ImageView ivEtvSearch;

  @NonNull
  public final ImageView ivNoItems;

  @NonNull
  public final TextView laneMsgLabel;

  @NonNull
  public final FrameLayout noItemsView;

  @NonNull
  public final RecyclerView recContentCall;

  @NonNull
  public final RecyclerView recContentLaneEvent;

  /**
   * The refresh layouts, headers and footers come in call and lane-event pairs. bind checks all
   * six separately, so a layout missing just one of them still fails.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayoutCall;

  @NonNull
  public final ClassicsFooter refreshLayoutFooterCall;

  @NonNull
  public final ClassicsFooter refreshLayoutFooterLaneEvent;

  @NonNull
  public final ClassicsHeader refreshLayoutHeaderCall;

  @NonNull
  public final ClassicsHeader refreshLayoutHeaderLaneEvent;

  @NonNull
  public final SmartRefreshLayout refreshLayoutLaneEvent;

  @NonNull
  public final FrameLayout searchTextSearchView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNoItems;

  /**
   * Private, so instances come only from bind, which has already proven that every argument is
   * non-null.
   */
  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callMsgLabel, @NonNull EditText etvSearch,
      @NonNull Guideline glHorizontalBottom, @NonNull ImageView ivEtvSearch,
      @NonNull ImageView ivNoItems, @NonNull TextView laneMsgLabel,
      @NonNull FrameLayout noItemsView, @NonNull RecyclerView recContentCall,
      @NonNull RecyclerView recContentLaneEvent, @NonNull SmartRefreshLayout refreshLayoutCall,
      @NonNull ClassicsFooter refreshLayoutFooterCall,
      @NonNull ClassicsFooter refreshLayoutFooterLaneEvent,
      @NonNull ClassicsHeader refreshLayoutHeaderCall,
      @NonNull ClassicsHeader refreshLayoutHeaderLaneEvent,
      @NonNull SmartRefreshLayout refreshLayoutLaneEvent,
      @NonNull FrameLayout searchTextSearchView, @NonNull TextView title,
      @NonNull TextView tvNoItems) {
    this.rootView = rootView;
    this.callMsgLabel = callMsgLabel;
    this.etvSearch = etvSearch;
    this.glHorizontalBottom = glHorizontalBottom;
    this.ivEtvSearch = ivEtvSearch;
    this.ivNoItems = ivNoItems;
    this.laneMsgLabel = laneMsgLabel;
    this.noItemsView = noItemsView;
    this.recContentCall = recContentCall;
    this.recContentLaneEvent = recContentLaneEvent;
    this.refreshLayoutCall = refreshLayoutCall;
    this.refreshLayoutFooterCall = refreshLayoutFooterCall;
    this.refreshLayoutFooterLaneEvent = refreshLayoutFooterLaneEvent;
    this.refreshLayoutHeaderCall = refreshLayoutHeaderCall;
    this.refreshLayoutHeaderLaneEvent = refreshLayoutHeaderLaneEvent;
    this.refreshLayoutLaneEvent = refreshLayoutLaneEvent;
    this.searchTextSearchView = searchTextSearchView;
    this.title = title;
    this.tvNoItems = tvNoItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the same view bind received, cast to ConstraintLayout.
    return rootView;
  }

  /**
   * Inflates with no parent, so the tree stays detached and the XML root's layout parameters that
   * need a parent are not applied.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, then adds the root by
    // hand. This keeps the inflater returning the layout's own root rather than the parent, which
    // is the view bind needs. When attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Each lookup first stores the ID it is about to search for, so when a lookup returns null,
    // the break leaves id naming the missing view. For example, if etv_search is absent,
    // callMsgLabel is still found, id becomes R.id.etv_search, and the exception message ends with
    // that resource's full package:type/entry name.
    int id;
    missingId: {
      id = R.id.call_msg_label;
      // findChildViewById searches the children of rootView, not rootView itself. If rootView is
      // not a ViewGroup, this first lookup already returns null and bind throws.
      TextView callMsgLabel = ViewBindings.findChildViewById(rootView, id);
      if (callMsgLabel == null) {
        break missingId;
      }

      id = R.id.etv_search;
      EditText etvSearch = ViewBindings.findChildViewById(rootView, id);
      if (etvSearch == null) {
        break missingId;
      }

      id = R.id.gl_horizontal_bottom;
      Guideline glHorizontalBottom = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontalBottom == null) {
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

      id = R.id.lane_msg_label;
      TextView laneMsgLabel = ViewBindings.findChildViewById(rootView, id);
      if (laneMsgLabel == null) {
        break missingId;
      }

      id = R.id.no_items_view;
      FrameLayout noItemsView = ViewBindings.findChildViewById(rootView, id);
      if (noItemsView == null) {
        break missingId;
      }

      id = R.id.rec_content_call;
      RecyclerView recContentCall = ViewBindings.findChildViewById(rootView, id);
      if (recContentCall == null) {
        break missingId;
      }

      id = R.id.rec_content_lane_event;
      RecyclerView recContentLaneEvent = ViewBindings.findChildViewById(rootView, id);
      if (recContentLaneEvent == null) {
        break missingId;
      }

      id = R.id.refresh_layout_call;
      SmartRefreshLayout refreshLayoutCall = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutCall == null) {
        break missingId;
      }

      id = R.id.refresh_layout_footer_call;
      ClassicsFooter refreshLayoutFooterCall = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutFooterCall == null) {
        break missingId;
      }

      id = R.id.refresh_layout_footer_lane_event;
      ClassicsFooter refreshLayoutFooterLaneEvent = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutFooterLaneEvent == null) {
        break missingId;
      }

      id = R.id.refresh_layout_header_call;
      ClassicsHeader refreshLayoutHeaderCall = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutHeaderCall == null) {
        break missingId;
      }

      id = R.id.refresh_layout_header_lane_event;
      ClassicsHeader refreshLayoutHeaderLaneEvent = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutHeaderLaneEvent == null) {
        break missingId;
      }

      id = R.id.refresh_layout_lane_event;
      SmartRefreshLayout refreshLayoutLaneEvent = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutLaneEvent == null) {
        break missingId;
      }

      id = R.id.search_text_search_view;
      FrameLayout searchTextSearchView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextSearchView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_no_items;
      TextView tvNoItems = ViewBindings.findChildViewById(rootView, id);
      if (tvNoItems == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The cast throws ClassCastException if the
      // view is not a ConstraintLayout, so callers must pass the layout's root.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, callMsgLabel, etvSearch,
          glHorizontalBottom, ivEtvSearch, ivNoItems, laneMsgLabel, noItemsView, recContentCall,
          recContentLaneEvent, refreshLayoutCall, refreshLayoutFooterCall,
          refreshLayoutFooterLaneEvent, refreshLayoutHeaderCall, refreshLayoutHeaderLaneEvent,
          refreshLayoutLaneEvent, searchTextSearchView, title, tvNoItems);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
