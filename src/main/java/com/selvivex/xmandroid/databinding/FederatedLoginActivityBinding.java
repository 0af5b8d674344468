/*
 * Binds the federated-login screen's layout, a FrameLayout root holding one WebView. inflate
 * builds the tree from R.layout.federated_login_activity and hands it to bind. bind throws if the
 * WebView is missing, so a returned binding always has a usable webview reference.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FederatedLoginActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView federatedWebview;

  private FederatedLoginActivityBinding(@NonNull FrameLayout rootView,
      @NonNull WebView federatedWebview) {
    this.rootView = rootView;
    this.federatedWebview = federatedWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FederatedLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FederatedLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.federated_login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FederatedLoginActivityBinding bind(@NonNull View rootView) {
    // A missing federated_webview throws at once with its resource name, for example
    // "com.selvivex.xmandroid:id/federated_webview".
    int id = R.id.federated_webview;
    WebView federatedWebview = ViewBindings.findChildViewById(rootView, id);
    if (federatedWebview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Requires a FrameLayout root; another root class throws ClassCastException here.
    return new FederatedLoginActivityBinding((FrameLayout) rootView, federatedWebview);
  }
}
