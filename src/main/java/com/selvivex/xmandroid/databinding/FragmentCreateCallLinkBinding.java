/*
 * Connects the fragment_create_call_link layout, rooted in a FrameLayout, to typed fields for its
 * buttons, text fields with their TextInputLayout wrappers, headers, the no-verified-email group,
 * the scroll container and an included share-link section. inflate builds the tree and delegates
 * to bind. bind runs twenty-eight ID lookups in field-name order, takes the root itself as one
 * more field, and wraps the share-link subtree in its own LayoutShareLinkBinding. The first lookup
 * that finds nothing ends the process with a NullPointerException naming that ID. Only a fully
 * resolved set of references reaches the private constructor, so every public field of an instance
 * is non-null.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvivex.xmandroid.R;

public final class FragmentCreateCallLinkBinding implements ViewBinding {
  /**
   * Returned by getRoot(). It is the view passed to bind, typed as FrameLayout by the cast done
   * when the instance is built.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonChangeExpiration;

  @NonNull
  public final Button buttonChangeGuidanceMode;

  @NonNull
  public final Button buttonCreateLink;

  @NonNull
  public final Button buttonCreateNewLink;

  @NonNull
  public final LinearLayout callLinkConfigCompanyNameLayout;

  @NonNull
  public final LinearLayout callLinkConfigReferenceLayout;

  @NonNull
  public final LinearLayout callLinkConfigTopicLayout;

  @NonNull
  public final EditText edittextCompanyName;

  @NonNull
  public final EditText edittextReference;

  @NonNull
  public final EditText edittextTopic;

  @NonNull
  public final EditText edittextWebclientUser;

  /**
   * Same object as rootView, because bind fills it from the root by cast, not by search.
   */
  @NonNull
  public final FrameLayout fragmentCreateCallLink;

  /**
   * Found independently of edittextCompanyName by its own ID. bind does not check that this
   * wrapper actually contains that EditText, and the same holds for the other three input and
   * edittext pairs.
   */
  @NonNull
  public final TextInputLayout inputCompanyName;

  @NonNull
  public final TextInputLayout inputReference;

  @NonNull
  public final TextInputLayout inputTopic;

  @NonNull
  public final TextInputLayout inputWebclientUser;

  @NonNull
  public final RelativeLayout noVerifiedEmailContainer;

  @NonNull
  public final ImageView noVerifiedEmailIcon;

  @NonNull
  public final TextView noVerifiedEmailText;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Holds a nested binding rather than a view. Its fields reach the views inside the included
   * subtree, and it is built from the view found under share_call_link_view.
   */
  @NonNull
  public final LayoutShareLinkBinding shareCallLinkView;

  @NonNull
  public final TextView textviewCompanyNameHeader;

  @NonNull
  public final TextView textviewCompanyReferenceHeader;

  @NonNull
  public final TextView textviewCompanyTopicHeader;

  @NonNull
  public final TextView textviewExpiration;

  @NonNull
  public final TextView textviewExpirationHeader;

  @NonNull
  public final TextView textviewGuidaOrHelpHeader;

  @NonNull
  public final TextView textviewGuideOrHelp;

  @NonNull
  public final TextView textviewRecipientHeader;

  private FragmentCreateCallLinkBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonChangeExpiration, @NonNull Button buttonChangeGuidanceMode,
      @NonNull Button buttonCreateLink, @NonNull Button buttonCreateNewLink,
      @NonNull LinearLayout callLinkConfigCompanyNameLayout,
      @NonNull LinearLayout callLinkConfigReferenceLayout,
      @NonNull LinearLayout callLinkConfigTopicLayout, @NonNull EditText edittextCompanyName,
      @NonNull EditText edittextReference, @NonNull EditText edittextTopic,
      @NonNull EditText edittextWebclientUser, @NonNull FrameLayout fragmentCreateCallLink,
      @NonNull TextInputLayout inputCompanyName, @NonNull TextInputLayout inputReference,
      @NonNull TextInputLayout inputTopic, @NonNull TextInputLayout inputWebclientUser,
      @NonNull RelativeLayout noVerifiedEmailContainer, @NonNull ImageView noVerifiedEmailIcon,
      @NonNull TextView noVerifiedEmailText, @NonNull NestedScrollView scroll,
      @NonNull LayoutShareLinkBinding shareCallLinkView,
      @NonNull TextView textviewCompanyNameHeader,
      @NonNull TextView textviewCompanyReferenceHeader,
      @NonNull TextView textviewCompanyTopicHeader, @NonNull TextView textviewExpiration,
      @NonNull TextView textviewExpirationHeader, @NonNull TextView textviewGuidaOrHelpHeader,
      @NonNull TextView textviewGuideOrHelp, @NonNull TextView textviewRecipientHeader) {
    this.rootView = rootView;
    this.buttonChangeExpiration = buttonChangeExpiration;
    this.buttonChangeGuidanceMode = buttonChangeGuidanceMode;
    this.buttonCreateLink = buttonCreateLink;
    this.buttonCreateNewLink = buttonCreateNewLink;
    this.callLinkConfigCompanyNameLayout = callLinkConfigCompanyNameLayout;
    this.callLinkConfigReferenceLayout = callLinkConfigReferenceLayout;
    this.callLinkConfigTopicLayout = callLinkConfigTopicLayout;
    this.edittextCompanyName = edittextCompanyName;
    this.edittextReference = edittextReference;
    this.edittextTopic = edittextTopic;
    this.edittextWebclientUser = edittextWebclientUser;
    this.fragmentCreateCallLink = fragmentCreateCallLink;
    this.inputCompanyName = inputCompanyName;
    this.inputReference = inputReference;
    this.inputTopic = inputTopic;
    this.inputWebclientUser = inputWebclientUser;
    this.noVerifiedEmailContainer = noVerifiedEmailContainer;
    this.noVerifiedEmailIcon = noVerifiedEmailIcon;
    this.noVerifiedEmailText = noVerifiedEmailText;
    this.scroll = scroll;
    this.shareCallLinkView = shareCallLinkView;
    this.textviewCompanyNameHeader = textviewCompanyNameHeader;
    this.textviewCompanyReferenceHeader = textviewCompanyReferenceHeader;
    this.textviewCompanyTopicHeader = textviewCompanyTopicHeader;
    this.textviewExpiration = textviewExpiration;
    this.textviewExpirationHeader = textviewExpirationHeader;
    this.textviewGuidaOrHelpHeader = textviewGuidaOrHelpHeader;
    this.textviewGuideOrHelp = textviewGuideOrHelp;
    this.textviewRecipientHeader = textviewRecipientHeader;
  }

  /**
   * Returns the object also stored in fragmentCreateCallLink, typed as FrameLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateCallLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root has no parent-derived layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateCallLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only to derive the root's layout params. Attaching happens
    // through addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_create_call_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateCallLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checks run top to bottom and the first missing view ends the search. A layout lacking both
      // edittext_topic and scroll reports only edittext_topic.
      id = R.id.button_change_expiration;
      // findChildViewById returns whatever view has this ID, and the assignment casts it to
      // Button. A view of another class here throws ClassCastException, not the missing-view
      // NullPointerException.
      Button buttonChangeExpiration = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeExpiration == null) {
        break missingId;
      }

      id = R.id.button_change_guidance_mode;
      Button buttonChangeGuidanceMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeGuidanceMode == null) {
        break missingId;
      }

      id = R.id.button_create_link;
      Button buttonCreateLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateLink == null) {
        break missingId;
      }

      id = R.id.button_create_new_link;
      Button buttonCreateNewLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateNewLink == null) {
        break missingId;
      }

      id = R.id.call_link_config_company_name_layout;
      LinearLayout callLinkConfigCompanyNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLinkConfigCompanyNameLayout == null) {
        break missingId;
      }

      id = R.id.call_link_config_reference_layout;
      LinearLayout callLinkConfigReferenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLinkConfigReferenceLayout == null) {
        break missingId;
      }

      id = R.id.call_link_config_topic_layout;
      LinearLayout callLinkConfigTopicLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLinkConfigTopicLayout == null) {
        break missingId;
      }

      id = R.id.edittext_company_name;
      EditText edittextCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (edittextCompanyName == null) {
        break missingId;
      }

      id = R.id.edittext_reference;
      EditText edittextReference = ViewBindings.findChildViewById(rootView, id);
      if (edittextReference == null) {
        break missingId;
      }

      id = R.id.edittext_topic;
      EditText edittextTopic = ViewBindings.findChildViewById(rootView, id);
      if (edittextTopic == null) {
        break missingId;
      }

      id = R.id.edittext_webclient_user;
      EditText edittextWebclientUser = ViewBindings.findChildViewById(rootView, id);
      if (edittextWebclientUser == null) {
        break missingId;
      }

      // The root fills this field without a lookup. If the root is not a FrameLayout, the
      // ClassCastException comes here, after the eleven button, linear layout and edittext lookups
      // above have passed, not at the constructor call.
      FrameLayout fragmentCreateCallLink = (FrameLayout) rootView;

      id = R.id.input_company_name;
      TextInputLayout inputCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyName == null) {
        break missingId;
      }

      id = R.id.input_reference;
      TextInputLayout inputReference = ViewBindings.findChildViewById(rootView, id);
      if (inputReference == null) {
        break missingId;
      }

      id = R.id.input_topic;
      TextInputLayout inputTopic = ViewBindings.findChildViewById(rootView, id);
      if (inputTopic == null) {
        break missingId;
      }

      id = R.id.input_webclient_user;
      TextInputLayout inputWebclientUser = ViewBindings.findChildViewById(rootView, id);
      if (inputWebclientUser == null) {
        break missingId;
      }

      id = R.id.no_verified_email_container;
      RelativeLayout noVerifiedEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (noVerifiedEmailContainer == null) {
        break missingId;
      }

      id = R.id.no_verified_email_icon;
      ImageView noVerifiedEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (noVerifiedEmailIcon == null) {
        break missingId;
      }

      id = R.id.no_verified_email_text;
      TextView noVerifiedEmailText = ViewBindings.findChildViewById(rootView, id);
      if (noVerifiedEmailText == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.share_call_link_view;
      // Kept as a plain View because only the nested binding needs it. A null is reported under
      // share_call_link_view like any other missing view.
      View shareCallLinkView = ViewBindings.findChildViewById(rootView, id);
      if (shareCallLinkView == null) {
        break missingId;
      }
      // Runs LayoutShareLinkBinding.bind on the found subtree before the text-view lookups below.
      // Any exception from that call therefore surfaces first, even if later views are also
      // missing.
      LayoutShareLinkBinding binding_shareCallLinkView = LayoutShareLinkBinding.bind(shareCallLinkView);

      // Any failure from here on is reported only after the share-link subtree has already been
      // bound, since bind above returned before these lookups start.
      id = R.id.textview_company_name_header;
      TextView textviewCompanyNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewCompanyNameHeader == null) {
        break missingId;
      }

      id = R.id.textview_company_reference_header;
      TextView textviewCompanyReferenceHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewCompanyReferenceHeader == null) {
        break missingId;
      }

      id = R.id.textview_company_topic_header;
      TextView textviewCompanyTopicHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewCompanyTopicHeader == null) {
        break missingId;
      }

      id = R.id.textview_expiration;
      TextView textviewExpiration = ViewBindings.findChildViewById(rootView, id);
      if (textviewExpiration == null) {
        break missingId;
      }

      id = R.id.textview_expiration_header;
      TextView textviewExpirationHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewExpirationHeader == null) {
        break missingId;
      }

      id = R.id.textview_guida_or_help_header;
      TextView textviewGuidaOrHelpHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewGuidaOrHelpHeader == null) {
        break missingId;
      }

      id = R.id.textview_guide_or_help;
      TextView textviewGuideOrHelp = ViewBindings.findChildViewById(rootView, id);
      if (textviewGuideOrHelp == null) {
        break missingId;
      }

      id = R.id.textview_recipient_header;
      TextView textviewRecipientHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewRecipientHeader == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and fragmentCreateCallLink are
      // one object. The nested binding, not the raw included view, goes into shareCallLinkView.
      return new FragmentCreateCallLinkBinding((FrameLayout) rootView, buttonChangeExpiration,
          buttonChangeGuidanceMode, buttonCreateLink, buttonCreateNewLink,
          callLinkConfigCompanyNameLayout, callLinkConfigReferenceLayout, callLinkConfigTopicLayout,
          edittextCompanyName, edittextReference, edittextTopic, edittextWebclientUser,
          fragmentCreateCallLink, inputCompanyName, inputReference, inputTopic, inputWebclientUser,
          noVerifiedEmailContainer, noVerifiedEmailIcon, noVerifiedEmailText, scroll,
          binding_shareCallLinkView, textviewCompanyNameHeader, textviewCompanyReferenceHeader,
          textviewCompanyTopicHeader, textviewExpiration, textviewExpirationHeader,
          textviewGuidaOrHelpHeader, textviewGuideOrHelp, textviewRecipientHeader);
    }
    // id still holds the step that failed. For example, a missing scroll view yields "Missing
    // required view with ID: package:id/scroll", with the app's resource package in place of the
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
