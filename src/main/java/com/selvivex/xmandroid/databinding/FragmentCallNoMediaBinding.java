/*
 * Binds the call status screen's layout, whose ConstraintLayout root holds a progress spinner, a
 * logo image and a status text. inflate creates the tree from R.layout.fragment_call_no_media and
 * passes it to bind. bind looks up the three child views by id, fills layout_2 with the root
 * itself rather than a looked-up child, and throws on the first missing child. rootView and
 * layout_2 therefore always refer to the same object.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentCallNoMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar callSpinner;

  @NonNull
  public final ImageView imageviewXmlogo;

  /**
   * The same object as rootView, so changes made through layout_2 also affect the view returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  @NonNull
  public final TextView textviewCallStatus;

  private FragmentCallNoMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar callSpinner, @NonNull ImageView imageviewXmlogo,
      @NonNull ConstraintLayout layout_2, @NonNull TextView textviewCallStatus) {
    this.rootView = rootView;
    this.callSpinner = callSpinner;
    this.imageviewXmlogo = imageviewXmlogo;
    this.layout_2 = layout_2;
    this.textviewCallStatus = textviewCallStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallNoMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallNoMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.fragment_call_no_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallNoMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Child lookups store their id before searching, so a break reports the first missing one of
      // the three in this order.
      id = R.id.call_spinner;
      ProgressBar callSpinner = ViewBindings.findChildViewById(rootView, id);
      if (callSpinner == null) {
        break missingId;
      }

      id = R.id.imageview_xmlogo;
      ImageView imageviewXmlogo = ViewBindings.findChildViewById(rootView, id);
      if (imageviewXmlogo == null) {
        break missingId;
      }

      // layout_2 is the root view itself
      ConstraintLayout layout2 = (ConstraintLayout) rootView;

      id = R.id.textview_call_status;
      TextView textviewCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewCallStatus == null) {
        break missingId;
      }

      // Both the root argument and layout2 come from the same cast, so both require a
      // ConstraintLayout root; anything else throws ClassCastException at the earlier cast.
      return new FragmentCallNoMediaBinding((ConstraintLayout) rootView, callSpinner,
          imageviewXmlogo, layout2, textviewCallStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
