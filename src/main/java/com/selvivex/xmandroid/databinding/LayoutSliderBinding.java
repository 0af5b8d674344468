/*
 * Builds typed access to the slider layout: an image, a nested ConstraintLayout for text, and two
 * text views under a ConstraintLayout root. The inflate overloads create the view tree and defer
 * to bind. bind resolves the four children by ID in a fixed order and fails on the first one that
 * is absent, reporting its resource name. Callers get either a fully populated binding or an
 * exception, never a partial one.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imSlider;

  /**
   * A child ConstraintLayout found by its own ID. It is separate from the root, although both have
   * the same type.
   */
  @NonNull
  public final ConstraintLayout textLayout;

  @NonNull
  public final TextView textSlider;

  @NonNull
  public final TextView textSliderHeader;

  private LayoutSliderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imSlider,
      @NonNull ConstraintLayout textLayout, @NonNull TextView textSlider,
      @NonNull TextView textSliderHeader) {
    this.rootView = rootView;
    this.imSlider = imSlider;
    this.textLayout = textLayout;
    this.textSlider = textSlider;
    this.textSliderHeader = textSliderHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use the parent's layout parameters while
    // still returning the slider root itself, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_slider, parent, false);
    // A null parent together with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSliderBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    // Each failed lookup breaks out with id set to the ID just tried. For example, if im_slider is
    // found but text_layout is not, id stays at text_layout and the text_slider and
    // text_slider_header lookups never run.
    missingId: {
      id = R.id.im_slider;
      ImageView imSlider = ViewBindings.findChildViewById(rootView, id);
      if (imSlider == null) {
        break missingId;
      }

      id = R.id.text_layout;
      ConstraintLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.text_slider;
      TextView textSlider = ViewBindings.findChildViewById(rootView, id);
      if (textSlider == null) {
        break missingId;
      }

      id = R.id.text_slider_header;
      TextView textSliderHeader = ViewBindings.findChildViewById(rootView, id);
      if (textSliderHeader == null) {
        break missingId;
      }

      // This cast runs only after all four lookups succeed. A root of another type therefore
      // throws ClassCastException only when no child is missing.
      return new LayoutSliderBinding((ConstraintLayout) rootView, imSlider, textLayout, textSlider,
          textSliderHeader);
    }
    // Builds the message from the full resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
