/*
 * Binds the views of the activity_choose_contact layout to typed fields. inflate builds the tree
 * from the layout resource and passes its root to bind, which resolves the search view, the
 * toolbar and the toolbar container by ID, in that order. If all three are found, bind returns a
 * binding over the ConstraintLayout root; otherwise it throws naming the first missing ID.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.selvivex.xmandroid.R;

public final class ActivityChooseContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialSearchView searchViewChooseContact;

  @NonNull
  public final Toolbar toolbarChooseContact;

  @NonNull
  public final RelativeLayout toolbarContainer;

  private ActivityChooseContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialSearchView searchViewChooseContact,
      @NonNull Toolbar toolbarChooseContact, @NonNull RelativeLayout toolbarContainer) {
    this.rootView = rootView;
    this.searchViewChooseContact = searchViewChooseContact;
    this.toolbarChooseContact = toolbarChooseContact;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseContactBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves the missing view's ID for the message.
    // For example, if the search view is found but toolbar_choose_contact is not, the error names
    // that toolbar.
    missingId: {
      id = R.id.search_view_choose_contact;
      MaterialSearchView searchViewChooseContact = ViewBindings.findChildViewById(rootView, id);
      if (searchViewChooseContact == null) {
        break missingId;
      }

      id = R.id.toolbar_choose_contact;
      Toolbar toolbarChooseContact = ViewBindings.findChildViewById(rootView, id);
      if (toolbarChooseContact == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      RelativeLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityChooseContactBinding((ConstraintLayout) rootView, searchViewChooseContact,
          toolbarChooseContact, toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
