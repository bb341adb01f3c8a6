/*
 * Declares the typed handle for the layout_parking_baisc_query_view layout through twenty-two
 * final view fields: four ImageViews, one EditText, four FrameLayouts, two LinearLayouts, seven
 * TextViews, a RecyclerView, and a SmartRefreshLayout with ClassicsHeader and ClassicsFooter
 * fields. A subclass constructor receives the views it has already located and stores them. The
 * static inflate methods create a fresh tree through ViewDataBinding.inflateInternal, and the bind
 * methods wrap a view that already exists. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evrovex.android.mobile.seat.R;

public abstract class LayoutParkingBaiscQueryViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImg;

  /**
   * Typed as EditText, so callers can read the typed search text and attach listeners to it
   * without a cast.
   */
  @NonNull
  public final EditText etvSearch;

  @NonNull
  public final ImageView ivEtvSearch;

  @NonNull
  public final ImageView ivNoItems;

  @NonNull
  public final ImageView ivParkLotSelect;

  @NonNull
  public final FrameLayout noItemsView;

  @NonNull
  public final FrameLayout parkLotSelectView;

  @NonNull
  public final TextView parkNameLabel;

  /**
   * The layout root; the Impl fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final LinearLayout parkingBasicQueryViewLayout;

  @NonNull
  public final RecyclerView recContent;

  /**
   * Typed as the library's SmartRefreshLayout, so callers reach its refresh API without a cast.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ClassicsFooter refreshLayoutFooter;

  @NonNull
  public final ClassicsHeader refreshLayoutHeader;

  @NonNull
  public final FrameLayout searchTextSearchView;

  @NonNull
  public final LinearLayout startEndDateView;

  @NonNull
  public final FrameLayout totalAndDateView;

  @NonNull
  public final TextView tvDateAnd;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvNoItems;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  /**
   * Parameters follow the fields in alphabetical order by name, and each view is stored unchanged.
   * A subclass must keep this exact order, because runs of adjacent parameters share a type (six
   * TextViews from tvDateAnd to tvTotal) and a swap would still compile.
   */
  protected LayoutParkingBaiscQueryViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backImg, EditText etvSearch, ImageView ivEtvSearch,
      ImageView ivNoItems, ImageView ivParkLotSelect, FrameLayout noItemsView,
      FrameLayout parkLotSelectView, TextView parkNameLabel, LinearLayout parkingBasicQueryViewLayout,
      RecyclerView recContent, SmartRefreshLayout refreshLayout, ClassicsFooter refreshLayoutFooter,
      ClassicsHeader refreshLayoutHeader, FrameLayout searchTextSearchView,
      LinearLayout startEndDateView, FrameLayout totalAndDateView, TextView tvDateAnd,
      TextView tvEndDate, TextView tvNoItems, TextView tvStartDate, TextView tvTitle,
      TextView tvTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImg = backImg;
    this.etvSearch = etvSearch;
    this.ivEtvSearch = ivEtvSearch;
    this.ivNoItems = ivNoItems;
    this.ivParkLotSelect = ivParkLotSelect;
    this.noItemsView = noItemsView;
    this.parkLotSelectView = parkLotSelectView;
    this.parkNameLabel = parkNameLabel;
    this.parkingBasicQueryViewLayout = parkingBasicQueryViewLayout;
    this.recContent = recContent;
    this.refreshLayout = refreshLayout;
    this.refreshLayoutFooter = refreshLayoutFooter;
    this.refreshLayoutHeader = refreshLayoutHeader;
    this.searchTextSearchView = searchTextSearchView;
    this.startEndDateView = startEndDateView;
    this.totalAndDateView = totalAndDateView;
    this.tvDateAnd = tvDateAnd;
    this.tvEndDate = tvEndDate;
    this.tvNoItems = tvNoItems;
    this.tvStartDate = tvStartDate;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
  }

  @NonNull
  public static LayoutParkingBaiscQueryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed through so that its layout params apply during inflation, and
    // attachToParent decides whether the new root is added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutParkingBaiscQueryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Hands the layout id, parent, attach flag and component to inflateInternal, which inflates
    // the layout and returns its binding cast to this type.
    return ViewDataBinding.<LayoutParkingBaiscQueryViewBinding>inflateInternal(inflater, R.layout.layout_parking_baisc_query_view, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutParkingBaiscQueryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutParkingBaiscQueryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so the root comes back unattached.
    return ViewDataBinding.<LayoutParkingBaiscQueryViewBinding>inflateInternal(inflater, R.layout.layout_parking_baisc_query_view, null, false, component);
  }

  public static LayoutParkingBaiscQueryViewBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutParkingBaiscQueryViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
    return (LayoutParkingBaiscQueryViewBinding)bind(component, view, R.layout.layout_parking_baisc_query_view);
  }
}
