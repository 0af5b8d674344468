/*
 * Builds typed access to the popup window layout, whose only bound view is its LinearLayout root.
 * bind has no child lookups; it rejects a null view and exposes the root both through getRoot()
 * and as popuplayout.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvivex.xmandroid.R;

public final class PopupwindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout popuplayout;

  private PopupwindowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout popuplayout) {
    this.rootView = rootView;
    this.popuplayout = popuplayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the LinearLayout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.popupwindow, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowBinding bind(@NonNull View rootView) {
    // The explicit null check is the only missing-view failure here, since no child is looked up
    // by ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting to LinearLayout throws ClassCastException if the layout root is another type.
    LinearLayout popuplayout = (LinearLayout) rootView;

    // Both constructor arguments are the same object, so popuplayout and getRoot() refer to one
    // view.
    return new PopupwindowBinding((LinearLayout) rootView, popuplayout);
  }
}
