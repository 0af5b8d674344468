/*
 * Wraps the recent-activity layout, whose CoordinatorLayout root holds six child views that
 * callers reach through typed fields. inflate builds the tree from R.layout.fragment_recent and
 * delegates to bind, which resolves the six children by id in a fixed order and throws on the
 * first one absent. The binding is built only when all six exist, so its public fields are never
 * null. Callers that already have the view tree can call bind directly.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentRecentBinding implements ViewBinding {
  /**
   * Returned by getRoot with its CoordinatorLayout type, so callers can use coordinator features
   * without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView activityLogo;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView recyclerviewActivity;

  @NonNull
  public final RelativeLayout relativelayoutError;

  @NonNull
  public final SwipeRefreshLayout swiperefreshlayoutActivityList;

  @NonNull
  public final TextView textviewActivityError;

  private FragmentRecentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView activityLogo, @NonNull ProgressBar loadingBar,
      @NonNull RecyclerView recyclerviewActivity, @NonNull RelativeLayout relativelayoutError,
      @NonNull SwipeRefreshLayout swiperefreshlayoutActivityList,
      @NonNull TextView textviewActivityError) {
    this.rootView = rootView;
    this.activityLogo = activityLogo;
    this.loadingBar = loadingBar;
    this.recyclerviewActivity = recyclerviewActivity;
    this.relativelayoutError = relativelayoutError;
    this.swiperefreshlayoutActivityList = swiperefreshlayoutActivityList;
    this.textviewActivityError = textviewActivityError;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left unattached and gets no layout params derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the layout's root rather than parent, which bind needs; the
    // addView below attaches it instead.
    View root = inflater.inflate(R.layout.fragment_recent, parent, false);
    // parent is dereferenced here, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Order matters only for reporting: with both loadingBar and textview_activity_error absent,
    // the exception names loadingBar.
    missingId: {
      id = R.id.activity_logo;
      ImageView activityLogo = ViewBindings.findChildViewById(rootView, id);
      if (activityLogo == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.recyclerview_activity;
      RecyclerView recyclerviewActivity = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewActivity == null) {
        break missingId;
      }

      id = R.id.relativelayout_error;
      RelativeLayout relativelayoutError = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutError == null) {
        break missingId;
      }

      id = R.id.swiperefreshlayout_activity_list;
      // The SwipeRefreshLayout is looked up among the root's descendants like the rest, so how
      // deeply it is nested does not affect the search.
      SwipeRefreshLayout swiperefreshlayoutActivityList = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshlayoutActivityList == null) {
        break missingId;
      }

      id = R.id.textview_activity_error;
      TextView textviewActivityError = ViewBindings.findChildViewById(rootView, id);
      if (textviewActivityError == null) {
        break missingId;
      }

      // The cast happens after the lookups, so a root of the wrong type throws ClassCastException
      // only when every child was found.
      return new FragmentRecentBinding((CoordinatorLayout) rootView, activityLogo, loadingBar,
          recyclerviewActivity, relativelayoutError, swiperefreshlayoutActivityList,
          textviewActivityError);
    }
    // The message names the id of the lookup that failed, e.g. "Missing required view with ID:
    // com.selvivex.xmandroid:id/loadingBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
