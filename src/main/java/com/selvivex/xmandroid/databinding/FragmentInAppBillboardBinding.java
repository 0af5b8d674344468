/*
 * Wraps the billboard layout in one object that holds typed references to its views, so callers
 * reach them without repeated id lookups. Either inflate overload builds the tree from
 * R.layout.fragment_in_app_billboard and hands it to bind, which resolves each child by id and
 * stops at the first one absent. bind can also be called directly on a view tree built elsewhere.
 * The root is a RelativeLayout that doubles as billboardBackdrop, so getRoot and that field return
 * the same view. Once constructed, every field is final and non-null.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentInAppBillboardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as RelativeLayout rather than
   * a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root view itself instead of from a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout billboardBackdrop;

  @NonNull
  public final LinearLayout billboardLayout;

  @NonNull
  public final TextView billboardMainText;

  @NonNull
  public final TextView billboardSubText;

  @NonNull
  public final Button buttonDismissBillboard;

  @NonNull
  public final ImageView grayCircle;

  @NonNull
  public final LinearLayout tapToReadMoreArea;

  @NonNull
  public final ImageView xmLogo;

  private FragmentInAppBillboardBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout billboardBackdrop, @NonNull LinearLayout billboardLayout,
      @NonNull TextView billboardMainText, @NonNull TextView billboardSubText,
      @NonNull Button buttonDismissBillboard, @NonNull ImageView grayCircle,
      @NonNull LinearLayout tapToReadMoreArea, @NonNull ImageView xmLogo) {
    this.rootView = rootView;
    this.billboardBackdrop = billboardBackdrop;
    this.billboardLayout = billboardLayout;
    this.billboardMainText = billboardMainText;
    this.billboardSubText = billboardSubText;
    this.buttonDismissBillboard = buttonDismissBillboard;
    this.grayCircle = grayCircle;
    this.tapToReadMoreArea = tapToReadMoreArea;
    this.xmLogo = xmLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInAppBillboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInAppBillboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root, while false keeps the
    // returned view as the layout's own root rather than parent, which bind requires; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_in_app_billboard, parent, false);
    // When attachToParent is true, parent must be non-null, as it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInAppBillboardBinding bind(@NonNull View rootView) {
    // A root that is not a RelativeLayout fails this cast with ClassCastException before any child
    // lookup runs.
    RelativeLayout billboardBackdrop = (RelativeLayout) rootView;

    // On the first missing view, break out and report its id.
    int id;
    // Lookups run in this order, so when several views are absent the message names the earliest,
    // e.g. gray_circle rather than xm_logo.
    missingId: {
      id = R.id.billboard_layout;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches.
      LinearLayout billboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (billboardLayout == null) {
        break missingId;
      }

      id = R.id.billboard_main_text;
      TextView billboardMainText = ViewBindings.findChildViewById(rootView, id);
      if (billboardMainText == null) {
        break missingId;
      }

      id = R.id.billboard_sub_text;
      TextView billboardSubText = ViewBindings.findChildViewById(rootView, id);
      if (billboardSubText == null) {
        break missingId;
      }

      id = R.id.button_dismiss_billboard;
      Button buttonDismissBillboard = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismissBillboard == null) {
        break missingId;
      }

      id = R.id.gray_circle;
      ImageView grayCircle = ViewBindings.findChildViewById(rootView, id);
      if (grayCircle == null) {
        break missingId;
      }

      id = R.id.tap_to_read_more_area;
      LinearLayout tapToReadMoreArea = ViewBindings.findChildViewById(rootView, id);
      if (tapToReadMoreArea == null) {
        break missingId;
      }

      id = R.id.xm_logo;
      ImageView xmLogo = ViewBindings.findChildViewById(rootView, id);
      if (xmLogo == null) {
        break missingId;
      }

      return new FragmentInAppBillboardBinding((RelativeLayout) rootView, billboardBackdrop,
          billboardLayout, billboardMainText, billboardSubText, buttonDismissBillboard, grayCircle,
          tapToReadMoreArea, xmLogo);
    }
    // id still holds the lookup that failed, giving a message such as "Missing required view with
    // ID: com.selvivex.xmandroid:id/xm_logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
