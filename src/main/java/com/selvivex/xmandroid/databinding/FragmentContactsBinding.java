/*
 * Connects the fragment_contacts layout, whose root is a CoordinatorLayout, to eight typed fields:
 * a list, a progress bar, a search image, two text views, a relative layout, a swipe-refresh
 * container, and the root itself under a second name. inflate builds the tree and delegates to
 * bind. bind fills the fields in a fixed order and gives up at the first view it cannot find,
 * throwing a NullPointerException that names that view's ID. Because the private constructor is
 * reached only after every lookup succeeds, each public field is non-null on any instance.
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

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final ProgressBar contactListProgressBar;

  /**
   * Holds the same object as the root returned by getRoot(), because bind assigns the root here
   * instead of searching for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorlayoutContactsList;

  @NonNull
  public final ImageView imageViewContactsSearch;

  @NonNull
  public final TextView noResultFoundTextview;

  @NonNull
  public final RelativeLayout relativelayoutContactsNotFound;

  @NonNull
  public final TextView selectATeamTextview;

  @NonNull
  public final SwipeRefreshLayout swiperefreshlayoutContactsList;

  private FragmentContactsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView contactList, @NonNull ProgressBar contactListProgressBar,
      @NonNull CoordinatorLayout coordinatorlayoutContactsList,
      @NonNull ImageView imageViewContactsSearch, @NonNull TextView noResultFoundTextview,
      @NonNull RelativeLayout relativelayoutContactsNotFound, @NonNull TextView selectATeamTextview,
      @NonNull SwipeRefreshLayout swiperefreshlayoutContactsList) {
    this.rootView = rootView;
    this.contactList = contactList;
    this.contactListProgressBar = contactListProgressBar;
    this.coordinatorlayoutContactsList = coordinatorlayoutContactsList;
    this.imageViewContactsSearch = imageViewContactsSearch;
    this.noResultFoundTextview = noResultFoundTextview;
    this.relativelayoutContactsNotFound = relativelayoutContactsNotFound;
    this.selectATeamTextview = selectATeamTextview;
    this.swiperefreshlayoutContactsList = swiperefreshlayoutContactsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller is responsible for placing getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only as the source of the root's layout params. Attaching is left to the
    // explicit addView below, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // contact_list is checked first, so if every view is absent the message names contact_list.
      // Each later check runs only after all earlier ones have found their views.
      id = R.id.contact_list;
      // The assignment casts the found view to RecyclerView. A view of another class under this ID
      // throws ClassCastException instead of the missing-view error.
      RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.contact_list_progress_bar;
      ProgressBar contactListProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (contactListProgressBar == null) {
        break missingId;
      }

      // The root itself fills this field without a lookup, so this step can never be the one
      // reported missing. If the root is not a CoordinatorLayout, the ClassCastException is raised
      // here, after contact_list and contact_list_progress_bar have already been found.
      CoordinatorLayout coordinatorlayoutContactsList = (CoordinatorLayout) rootView;

      id = R.id.imageView_contacts_search;
      ImageView imageViewContactsSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContactsSearch == null) {
        break missingId;
      }

      id = R.id.no_result_found_textview;
      TextView noResultFoundTextview = ViewBindings.findChildViewById(rootView, id);
      if (noResultFoundTextview == null) {
        break missingId;
      }

      id = R.id.relativelayout_contacts_not_found;
      RelativeLayout relativelayoutContactsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutContactsNotFound == null) {
        break missingId;
      }

      id = R.id.select_a_team_textview;
      TextView selectATeamTextview = ViewBindings.findChildViewById(rootView, id);
      if (selectATeamTextview == null) {
        break missingId;
      }

      id = R.id.swiperefreshlayout_contacts_list;
      // Last lookup. Reaching the constructor below means all seven searched views exist under the
      // root.
      SwipeRefreshLayout swiperefreshlayoutContactsList = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshlayoutContactsList == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and
      // coordinatorlayoutContactsList end up as the same object.
      return new FragmentContactsBinding((CoordinatorLayout) rootView, contactList,
          contactListProgressBar, coordinatorlayoutContactsList, imageViewContactsSearch,
          noResultFoundTextview, relativelayoutContactsNotFound, selectATeamTextview,
          swiperefreshlayoutContactsList);
    }
    // The ID still holds the value of the failed step, so the message reads like "Missing required
    // view with ID: package:id/select_a_team_textview" when only that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
