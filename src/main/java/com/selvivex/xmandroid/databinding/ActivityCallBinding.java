/*
 * Binds the views of the activity_call layout to typed fields. inflate turns the layout resource
 * into a view tree and passes its root to bind, which checks each required child by ID in turn and
 * throws naming the first one that is missing. Two children are included layouts, so bind wraps
 * them in their own LayoutCallNoVideoBinding and CallOverlayBinding instead of storing raw views.
 * The base layout field is the root itself rather than a looked-up child, and every field is
 * final, so a binding is a fixed snapshot of one inflated tree.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ortiz.touchview.TouchImageView;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.views.renderer.OSGRendererView;

public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonCloseScreenshotView;

  /**
   * Binding for the included no-video layout, created from the view that the call_no_video ID
   * resolves to.
   */
  @NonNull
  public final LayoutCallNoVideoBinding callNoVideo;

  @NonNull
  public final CallOverlayBinding callOverlay;

  @NonNull
  public final FrameLayout framelayoutCallMain;

  @NonNull
  public final FrameLayout framelayoutTakeScreenshot;

  @NonNull
  public final TouchImageView hqImageView;

  @NonNull
  public final FrameLayout hqImageViewContainer;

  @NonNull
  public final ImageButton imageviewTakeScreenshot;

  /**
   * Same object as rootView, exposed publicly under its layout ID instead of being found as a
   * child.
   */
  @NonNull
  public final CoordinatorLayout layoutBase;

  @NonNull
  public final LinearLayout linearlayoutCallStats;

  @NonNull
  public final RelativeLayout relativelayoutScreenshotBar;

  @NonNull
  public final OSGRendererView renderSurface;

  @NonNull
  public final TextView textViewCallStats;

  private ActivityCallBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonCloseScreenshotView, @NonNull LayoutCallNoVideoBinding callNoVideo,
      @NonNull CallOverlayBinding callOverlay, @NonNull FrameLayout framelayoutCallMain,
      @NonNull FrameLayout framelayoutTakeScreenshot, @NonNull TouchImageView hqImageView,
      @NonNull FrameLayout hqImageViewContainer, @NonNull ImageButton imageviewTakeScreenshot,
      @NonNull CoordinatorLayout layoutBase, @NonNull LinearLayout linearlayoutCallStats,
      @NonNull RelativeLayout relativelayoutScreenshotBar, @NonNull OSGRendererView renderSurface,
      @NonNull TextView textViewCallStats) {
    this.rootView = rootView;
    this.buttonCloseScreenshotView = buttonCloseScreenshotView;
    this.callNoVideo = callNoVideo;
    this.callOverlay = callOverlay;
    this.framelayoutCallMain = framelayoutCallMain;
    this.framelayoutTakeScreenshot = framelayoutTakeScreenshot;
    this.hqImageView = hqImageView;
    this.hqImageViewContainer = hqImageViewContainer;
    this.imageviewTakeScreenshot = imageviewTakeScreenshot;
    this.layoutBase = layoutBase;
    this.linearlayoutCallStats = linearlayoutCallStats;
    this.relativelayoutScreenshotBar = relativelayoutScreenshotBar;
    this.renderSurface = renderSurface;
    this.textViewCallStats = textViewCallStats;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can derive layout params; attachment happens below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id before its lookup, so a break out of this block leaves id holding the
    // ID that was not found. For example, if the close button and call_no_video resolve but
    // call_overlay does not, the message names call_overlay.
    missingId: {
      id = R.id.button_close_screenshot_view;
      Button buttonCloseScreenshotView = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseScreenshotView == null) {
        break missingId;
      }

      id = R.id.call_no_video;
      View callNoVideo = ViewBindings.findChildViewById(rootView, id);
      if (callNoVideo == null) {
        break missingId;
      }
      // Only the include's root is checked here; its inner views are resolved by
      // LayoutCallNoVideoBinding.bind.
      LayoutCallNoVideoBinding callNoVideoBinding = LayoutCallNoVideoBinding.bind(callNoVideo);

      id = R.id.call_overlay;
      View callOverlay = ViewBindings.findChildViewById(rootView, id);
      if (callOverlay == null) {
        break missingId;
      }
      // Same pattern as the no-video include: the found root is handed to CallOverlayBinding.bind
      // to resolve the overlay's inner views.
      CallOverlayBinding callOverlayBinding = CallOverlayBinding.bind(callOverlay);

      id = R.id.framelayout_call_main;
      FrameLayout framelayoutCallMain = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutCallMain == null) {
        break missingId;
      }

      id = R.id.framelayout_take_screenshot;
      FrameLayout framelayoutTakeScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutTakeScreenshot == null) {
        break missingId;
      }

      id = R.id.hq_image_view;
      TouchImageView hqImageView = ViewBindings.findChildViewById(rootView, id);
      if (hqImageView == null) {
        break missingId;
      }

      id = R.id.hq_image_view_container;
      FrameLayout hqImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (hqImageViewContainer == null) {
        break missingId;
      }

      id = R.id.imageview_take_screenshot;
      ImageButton imageviewTakeScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (imageviewTakeScreenshot == null) {
        break missingId;
      }

      // No lookup is needed because layout_base is the root view itself, so id is not updated and
      // this step cannot break out; the cast throws ClassCastException if the root is not a
      // CoordinatorLayout.
      CoordinatorLayout layoutBase = (CoordinatorLayout) rootView;

      id = R.id.linearlayout_call_stats;
      LinearLayout linearlayoutCallStats = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutCallStats == null) {
        break missingId;
      }

      id = R.id.relativelayout_screenshot_bar;
      RelativeLayout relativelayoutScreenshotBar = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutScreenshotBar == null) {
        break missingId;
      }

      id = R.id.render_surface;
      OSGRendererView renderSurface = ViewBindings.findChildViewById(rootView, id);
      if (renderSurface == null) {
        break missingId;
      }

      id = R.id.text_view_call_stats;
      TextView textViewCallStats = ViewBindings.findChildViewById(rootView, id);
      if (textViewCallStats == null) {
        break missingId;
      }

      // rootView and layoutBase receive the same root object, so both fields refer to one view.
      return new ActivityCallBinding((CoordinatorLayout) rootView, buttonCloseScreenshotView,
          callNoVideoBinding, callOverlayBinding, framelayoutCallMain, framelayoutTakeScreenshot,
          hqImageView, hqImageViewContainer, imageviewTakeScreenshot, layoutBase,
          linearlayoutCallStats, relativelayoutScreenshotBar, renderSurface, textViewCallStats);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
