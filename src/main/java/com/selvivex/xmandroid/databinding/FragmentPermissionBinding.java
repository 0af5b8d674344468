/*
 * Wraps the permission layout in an object holding typed references to its button, card container,
 * explanation text and notification icon. The inflate overloads build the tree from
 * R.layout.fragment_permission and pass it to bind, which looks up each child by id in a fixed
 * order and throws on the first one absent, so a returned binding has no null fields.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentPermissionBinding implements ViewBinding {
  /**
   * Distinct from cardContainer, which is a ConstraintLayout found among the root's descendants
   * rather than the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final ImageView notificationIcon;

  private FragmentPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ConstraintLayout cardContainer, @NonNull TextView explanationText,
      @NonNull ImageView notificationIcon) {
    this.rootView = rootView;
    this.button = button;
    this.cardContainer = cardContainer;
    this.explanationText = explanationText;
    this.notificationIcon = notificationIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root pointing at the layout's own top view rather
    // than at parent, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_permission, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // If both button and notification_icon are absent, the message names button, because it is
    // checked first.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.card_container;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all four lookups succeeded.
      return new FragmentPermissionBinding((ConstraintLayout) rootView, button, cardContainer,
          explanationText, notificationIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
