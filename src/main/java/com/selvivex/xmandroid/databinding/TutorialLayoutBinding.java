/*
 * Builds typed access to the tutorial screen: a ConstraintLayout root with a ViewPager, a
 * LinearLayout page selector, a skip text view and a skip button. The inflate overloads inflate
 * the layout and pass its root to bind. bind resolves the four children by ID in a fixed order and
 * stops at the first missing one, throwing a NullPointerException with its resource name. A
 * returned binding therefore has all four children found.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.selvivex.xmandroid.R;

public final class TutorialLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout pageSelector;

  @NonNull
  public final ViewPager sliderViewpage;

  /**
   * A TextView bound under its own ID, separate from the skip Button below.
   */
  @NonNull
  public final TextView tutorialSkip;

  @NonNull
  public final Button tutorialSkipButton;

  private TutorialLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout pageSelector, @NonNull ViewPager sliderViewpage,
      @NonNull TextView tutorialSkip, @NonNull Button tutorialSkipButton) {
    this.rootView = rootView;
    this.pageSelector = pageSelector;
    this.sliderViewpage = sliderViewpage;
    this.tutorialSkip = tutorialSkip;
    this.tutorialSkipButton = tutorialSkipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the ConstraintLayout root and not the parent group.
    View root = inflater.inflate(R.layout.tutorial_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    // Checked in the order page_selector, slider_viewpage, tutorial_skip, tutorial_skip_button.
    // For example, if only the ViewPager and the button are missing, the exception names
    // slider_viewpage and the button is never looked up.
    missingId: {
      id = R.id.page_selector;
      LinearLayout pageSelector = ViewBindings.findChildViewById(rootView, id);
      if (pageSelector == null) {
        break missingId;
      }

      id = R.id.slider_viewpage;
      // A child with this ID that is not a ViewPager fails at this typed assignment with
      // ClassCastException instead of being reported as missing.
      ViewPager sliderViewpage = ViewBindings.findChildViewById(rootView, id);
      if (sliderViewpage == null) {
        break missingId;
      }

      id = R.id.tutorial_skip;
      TextView tutorialSkip = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSkip == null) {
        break missingId;
      }

      id = R.id.tutorial_skip_button;
      Button tutorialSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSkipButton == null) {
        break missingId;
      }

      // The root cast happens only once all four lookups have passed. A non-ConstraintLayout root
      // then throws ClassCastException.
      return new TutorialLayoutBinding((ConstraintLayout) rootView, pageSelector, sliderViewpage,
          tutorialSkip, tutorialSkipButton);
    }
    // Converts the ID of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
