/*
 * Connects the fragment_contacts_add_contact layout to typed references: an image, a linear layout
 * and a status text view under a FrameLayout root. Both inflate overloads end in bind. bind
 * searches for each view in turn and builds the instance only when all are found. Otherwise it
 * throws a NullPointerException whose message carries the resource name of the first view it could
 * not find.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentContactsAddContactBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageviewAddContact;

  @NonNull
  public final LinearLayout linearlayoutAddContact;

  @NonNull
  public final TextView textviewCallStatus;

  private FragmentContactsAddContactBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageviewAddContact, @NonNull LinearLayout linearlayoutAddContact,
      @NonNull TextView textviewCallStatus) {
    this.rootView = rootView;
    this.imageviewAddContact = imageviewAddContact;
    this.linearlayoutAddContact = linearlayoutAddContact;
    this.textviewCallStatus = textviewCallStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    // The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the root. The explicit addView below does
    // that only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contacts_add_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsAddContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both
      // linearlayout_add_contact and textview_call_status are absent, the exception names only
      // linearlayout_add_contact.
      id = R.id.imageview_add_contact;
      ImageView imageviewAddContact = ViewBindings.findChildViewById(rootView, id);
      if (imageviewAddContact == null) {
        break missingId;
      }

      id = R.id.linearlayout_add_contact;
      LinearLayout linearlayoutAddContact = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutAddContact == null) {
        break missingId;
      }

      id = R.id.textview_call_status;
      TextView textviewCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewCallStatus == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; by this point all three lookups have already
      // passed.
      return new FragmentContactsAddContactBinding((FrameLayout) rootView, imageviewAddContact,
          linearlayoutAddContact, textviewCallStatus);
    }
    // getResourceName turns the numeric ID into text of the form package:id/entry. The message
    // then ends in, for example, id/textview_call_status instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
