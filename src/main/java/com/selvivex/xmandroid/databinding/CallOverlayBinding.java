/*
 * Binds the views of R.layout.call_overlay to typed final fields, so callers reach each call
 * control without repeated lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up every required child by ID in a fixed order, wraps the header subtree in a
 * LayoutHeaderBinding, and only then calls the private constructor with all references. If any
 * lookup returns null, bind stops there and throws a NullPointerException naming the first missing
 * ID, so a returned instance has every field set. The root must be a ConstraintLayout, because
 * bind casts it to that type and stores it as both the root and the HUD layout.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.views.CallButtonsLayout;
import com.selvivex.xmandroid.views.CallParticipantListView;

/**
 * Holds only references: it adds no listeners and keeps no state beyond the views found at bind
 * time, so inflating the layout again needs a new instance. Instances come only from inflate or
 * bind, because the constructor is private.
 */
@SuppressWarnings("unused")
public final class CallOverlayBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is cast from the view handed to bind. The same object is
   * also stored in layoutUiHud, so both fields refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like each public view field below, this is set from a lookup in bind that must succeed before
   * the constructor runs. Its declared type must match the class of the view at that ID, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button buttonCallBack;

  @NonNull
  public final Button buttonClosePortrait;

  @NonNull
  public final ImageButton buttonClosePostCallLandscape;

  @NonNull
  public final ImageButton buttonHangup;

  @NonNull
  public final ImageButton buttonPause;

  @NonNull
  public final ImageButton buttonPauseLandscape;

  @NonNull
  public final ImageButton buttonPointerArrow;

  @NonNull
  public final ImageButton buttonPointerCircle;

  /**
   * First of five pointer color buttons. bind looks them up as button_pointer_color_1 through
   * button_pointer_color_5 in ascending order, so if several are absent the error names the
   * lowest-numbered one.
   */
  @NonNull
  public final ImageButton buttonPointerColor1;

  @NonNull
  public final ImageButton buttonPointerColor2;

  @NonNull
  public final ImageButton buttonPointerColor3;

  @NonNull
  public final ImageButton buttonPointerColor4;

  @NonNull
  public final ImageButton buttonPointerColor5;

  @NonNull
  public final ImageButton buttonPointerCrosshair;

  @NonNull
  public final ImageButton buttonShareMedia;

  /**
   * First of five telestration color buttons, looked up as button_telestration_color_1 to _5 in
   * order, right after buttonShareMedia and before buttonToggleMicMute.
   */
  @NonNull
  public final ImageButton buttonTelestrationColor1;

  @NonNull
  public final ImageButton buttonTelestrationColor2;

  @NonNull
  public final ImageButton buttonTelestrationColor3;

  @NonNull
  public final ImageButton buttonTelestrationColor4;

  @NonNull
  public final ImageButton buttonTelestrationColor5;

  @NonNull
  public final ImageButton buttonToggleMicMute;

  @NonNull
  public final ImageButton buttonTools;

  @NonNull
  public final ProgressBar callBackProgressBar;

  @NonNull
  public final CallParticipantListView callParticipantList;

  @NonNull
  public final ConstraintLayout colorPickerPointer;

  @NonNull
  public final ConstraintLayout colorPickerTelestration;

  @NonNull
  public final ProgressBar fileChannelProgressBar;

  @NonNull
  public final RelativeLayout fileChannelProgressLayout;

  @NonNull
  public final ImageView hqImageIcon;

  @NonNull
  public final LinearLayout inCallWarningDialog;

  @NonNull
  public final TextView inCallWarningDialogBody;

  @NonNull
  public final Button inCallWarningDialogButton;

  @NonNull
  public final Button inCallWarningDialogConfirmButton;

  @NonNull
  public final TextView inCallWarningDialogTitle;

  /**
   * Looked up after the warning dialog and all its parts. If both this container and the dialog
   * title are absent, the title's ID is the one reported.
   */
  @NonNull
  public final ConstraintLayout inCallWarningUi;

  /**
   * Bound from R.id.tellatec_zoom_buttons. Its two buttons below are separate fields with their
   * own lookups, so finding this container does not make them optional.
   */
  @NonNull
  public final ConstraintLayout tellatecZoomButtons;

  @NonNull
  public final ImageButton tellatecZoomIn;

  @NonNull
  public final ImageButton tellatecZoomOut;

  @NonNull
  public final CallButtonsLayout layoutButtons;

  @NonNull
  public final FrameLayout layoutCallStatusPlaceholder;

  @NonNull
  public final ConstraintLayout layoutColorButtonsPointer;

  @NonNull
  public final ConstraintLayout layoutColorButtonsTelestration;

  /**
   * Holds a nested binding, not a view. bind finds the layout_header view and hands it to
   * LayoutHeaderBinding.bind, so the header's own children are reached through this object's
   * fields.
   */
  @NonNull
  public final LayoutHeaderBinding layoutHeader;

  @NonNull
  public final LinearLayout layoutHeaderContainer;

  @NonNull
  public final LinearLayout layoutIncallquickmessage;

  @NonNull
  public final ConstraintLayout layoutPointerShapeButtons;

  @NonNull
  public final ConstraintLayout layoutPostCallStars;

  @NonNull
  public final ConstraintLayout layoutUiContent;

  /**
   * Points at the same object as rootView. bind cannot find it with findChildViewById, which
   * searches only the root's children and their subtrees, so it takes the cast root instead.
   */
  @NonNull
  public final ConstraintLayout layoutUiHud;

  @NonNull
  public final ListView listviewTextoverlay;

  @NonNull
  public final ImageButton pickPointerColorButton;

  @NonNull
  public final ImageButton pickPointerShapeButton;

  @NonNull
  public final ImageButton pickTelestrationColorButton;

  @NonNull
  public final PlayerControlView playerControlView;

  @NonNull
  public final FrameLayout playerControlViewContainer;

  @NonNull
  public final ConstraintLayout pointerShapePicker;

  @NonNull
  public final LinearLayout postCallDialog;

  @NonNull
  public final TextView postCallDialogBody;

  @NonNull
  public final Button postCallDialogButton;

  @NonNull
  public final TextView postCallDialogTitle;

  /**
   * First of five star buttons, looked up as post_call_star1 to post_call_star5 in that order,
   * after the post-call dialog views and before postCallUi.
   */
  @NonNull
  public final ImageButton postCallStar1;

  @NonNull
  public final ImageButton postCallStar2;

  @NonNull
  public final ImageButton postCallStar3;

  @NonNull
  public final ImageButton postCallStar4;

  @NonNull
  public final ImageButton postCallStar5;

  /**
   * Looked up after the post-call dialog and star views. If it and post_call_star2 are both
   * absent, the star's ID goes into the exception.
   */
  @NonNull
  public final ConstraintLayout postCallUi;

  @NonNull
  public final ImageButton remoteFlashButton;

  @NonNull
  public final ImageButton saveImageButton;

  @NonNull
  public final SeekBar seekbarTelestrationWidth;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final ProgressBar spinnerZoomIn;

  @NonNull
  public final ProgressBar spinnerZoomOut;

  @NonNull
  public final LinearLayout starPicker;

  @NonNull
  public final TextView textviewButtonHangup;

  @NonNull
  public final TextView textviewButtonPause;

  @NonNull
  public final TextView textviewButtonPauseLandscape;

  @NonNull
  public final TextView textviewButtonShareMedia;

  @NonNull
  public final TextView textviewButtonSound;

  @NonNull
  public final TextView textviewButtonTools;

  @NonNull
  public final TextView textviewCallType;

  @NonNull
  public final TextView textviewIncallquickmessageBody;

  @NonNull
  public final TextView textviewIncallquickmessageUser;

  @NonNull
  public final TextView textviewNotification;

  @NonNull
  public final TextView textviewRecordingStatusbar;

  @NonNull
  public final ImageButton undoButton;

  /**
   * Zoom container bound separately from tellatecZoomButtons. Both pairs, zoom_in/zoom_out and
   * tellatec_zoom_in/tellatec_zoom_out, must exist in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout zoomButtons;

  @NonNull
  public final TextView zoomFactorCircle;

  @NonNull
  public final ImageButton zoomIn;

  @NonNull
  public final ImageButton zoomOut;

  /**
   * Stores each argument unchanged and checks nothing, relying on bind to have rejected missing
   * views first. Parameter order must match the argument order in bind: many adjacent parameters
   * share a type, so a swap would still compile but wire the wrong view to a field.
   */
  private CallOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonCallBack,
      @NonNull Button buttonClosePortrait, @NonNull ImageButton buttonClosePostCallLandscape,
      @NonNull ImageButton buttonHangup, @NonNull ImageButton buttonPause,
      @NonNull ImageButton buttonPauseLandscape, @NonNull ImageButton buttonPointerArrow,
      @NonNull ImageButton buttonPointerCircle, @NonNull ImageButton buttonPointerColor1,
      @NonNull ImageButton buttonPointerColor2, @NonNull ImageButton buttonPointerColor3,
      @NonNull ImageButton buttonPointerColor4, @NonNull ImageButton buttonPointerColor5,
      @NonNull ImageButton buttonPointerCrosshair, @NonNull ImageButton buttonShareMedia,
      @NonNull ImageButton buttonTelestrationColor1, @NonNull ImageButton buttonTelestrationColor2,
      @NonNull ImageButton buttonTelestrationColor3, @NonNull ImageButton buttonTelestrationColor4,
      @NonNull ImageButton buttonTelestrationColor5, @NonNull ImageButton buttonToggleMicMute,
      @NonNull ImageButton buttonTools, @NonNull ProgressBar callBackProgressBar,
      @NonNull CallParticipantListView callParticipantList,
      @NonNull ConstraintLayout colorPickerPointer,
      @NonNull ConstraintLayout colorPickerTelestration,
      @NonNull ProgressBar fileChannelProgressBar,
      @NonNull RelativeLayout fileChannelProgressLayout, @NonNull ImageView hqImageIcon,
      @NonNull LinearLayout inCallWarningDialog, @NonNull TextView inCallWarningDialogBody,
      @NonNull Button inCallWarningDialogButton, @NonNull Button inCallWarningDialogConfirmButton,
      @NonNull TextView inCallWarningDialogTitle, @NonNull ConstraintLayout inCallWarningUi,
      @NonNull ConstraintLayout tellatecZoomButtons, @NonNull ImageButton tellatecZoomIn,
      @NonNull ImageButton tellatecZoomOut, @NonNull CallButtonsLayout layoutButtons,
      @NonNull FrameLayout layoutCallStatusPlaceholder,
      @NonNull ConstraintLayout layoutColorButtonsPointer,
      @NonNull ConstraintLayout layoutColorButtonsTelestration,
      @NonNull LayoutHeaderBinding layoutHeader, @NonNull LinearLayout layoutHeaderContainer,
      @NonNull LinearLayout layoutIncallquickmessage,
      @NonNull ConstraintLayout layoutPointerShapeButtons,
      @NonNull ConstraintLayout layoutPostCallStars, @NonNull ConstraintLayout layoutUiContent,
      @NonNull ConstraintLayout layoutUiHud, @NonNull ListView listviewTextoverlay,
      @NonNull ImageButton pickPointerColorButton, @NonNull ImageButton pickPointerShapeButton,
      @NonNull ImageButton pickTelestrationColorButton,
      @NonNull PlayerControlView playerControlView,
      @NonNull FrameLayout playerControlViewContainer,
      @NonNull ConstraintLayout pointerShapePicker, @NonNull LinearLayout postCallDialog,
      @NonNull TextView postCallDialogBody, @NonNull Button postCallDialogButton,
      @NonNull TextView postCallDialogTitle, @NonNull ImageButton postCallStar1,
      @NonNull ImageButton postCallStar2, @NonNull ImageButton postCallStar3,
      @NonNull ImageButton postCallStar4, @NonNull ImageButton postCallStar5,
      @NonNull ConstraintLayout postCallUi, @NonNull ImageButton remoteFlashButton,
      @NonNull ImageButton saveImageButton, @NonNull SeekBar seekbarTelestrationWidth,
      @NonNull ImageButton settingsButton, @NonNull ProgressBar spinnerZoomIn,
      @NonNull ProgressBar spinnerZoomOut, @NonNull LinearLayout starPicker,
      @NonNull TextView textviewButtonHangup, @NonNull TextView textviewButtonPause,
      @NonNull TextView textviewButtonPauseLandscape, @NonNull TextView textviewButtonShareMedia,
      @NonNull TextView textviewButtonSound, @NonNull TextView textviewButtonTools,
      @NonNull TextView textviewCallType, @NonNull TextView textviewIncallquickmessageBody,
      @NonNull TextView textviewIncallquickmessageUser, @NonNull TextView textviewNotification,
      @NonNull TextView textviewRecordingStatusbar, @NonNull ImageButton undoButton,
      @NonNull LinearLayout zoomButtons, @NonNull TextView zoomFactorCircle,
      @NonNull ImageButton zoomIn, @NonNull ImageButton zoomOut) {
    this.rootView = rootView;
    this.buttonCallBack = buttonCallBack;
    this.buttonClosePortrait = buttonClosePortrait;
    this.buttonClosePostCallLandscape = buttonClosePostCallLandscape;
    this.buttonHangup = buttonHangup;
    this.buttonPause = buttonPause;
    this.buttonPauseLandscape = buttonPauseLandscape;
    this.buttonPointerArrow = buttonPointerArrow;
    this.buttonPointerCircle = buttonPointerCircle;
    this.buttonPointerColor1 = buttonPointerColor1;
    this.buttonPointerColor2 = buttonPointerColor2;
    this.buttonPointerColor3 = buttonPointerColor3;
    this.buttonPointerColor4 = buttonPointerColor4;
    this.buttonPointerColor5 = buttonPointerColor5;
    this.buttonPointerCrosshair = buttonPointerCrosshair;
    this.buttonShareMedia = buttonShareMedia;
    this.buttonTelestrationColor1 = buttonTelestrationColor1;
    this.buttonTelestrationColor2 = buttonTelestrationColor2;
    this.buttonTelestrationColor3 = buttonTelestrationColor3;
    this.buttonTelestrationColor4 = buttonTelestrationColor4;
    this.buttonTelestrationColor5 = buttonTelestrationColor5;
    this.buttonToggleMicMute = buttonToggleMicMute;
    this.buttonTools = buttonTools;
    this.callBackProgressBar = callBackProgressBar;
    this.callParticipantList = callParticipantList;
    this.colorPickerPointer = colorPickerPointer;
    this.colorPickerTelestration = colorPickerTelestration;
    this.fileChannelProgressBar = fileChannelProgressBar;
    this.fileChannelProgressLayout = fileChannelProgressLayout;
    this.hqImageIcon = hqImageIcon;
    this.inCallWarningDialog = inCallWarningDialog;
    this.inCallWarningDialogBody = inCallWarningDialogBody;
    this.inCallWarningDialogButton = inCallWarningDialogButton;
    this.inCallWarningDialogConfirmButton = inCallWarningDialogConfirmButton;
    this.inCallWarningDialogTitle = inCallWarningDialogTitle;
    this.inCallWarningUi = inCallWarningUi;
    this.tellatecZoomButtons = tellatecZoomButtons;
    this.tellatecZoomIn = tellatecZoomIn;
    this.tellatecZoomOut = tellatecZoomOut;
    this.layoutButtons = layoutButtons;
    this.layoutCallStatusPlaceholder = layoutCallStatusPlaceholder;
    this.layoutColorButtonsPointer = layoutColorButtonsPointer;
    this.layoutColorButtonsTelestration = layoutColorButtonsTelestration;
    // Receives the nested header binding built in bind, not the raw header view found under
    // layout_header.
    this.layoutHeader = layoutHeader;
    this.layoutHeaderContainer = layoutHeaderContainer;
    this.layoutIncallquickmessage = layoutIncallquickmessage;
    this.layoutPointerShapeButtons = layoutPointerShapeButtons;
    this.layoutPostCallStars = layoutPostCallStars;
    this.layoutUiContent = layoutUiContent;
    this.layoutUiHud = layoutUiHud;
    this.listviewTextoverlay = listviewTextoverlay;
    this.pickPointerColorButton = pickPointerColorButton;
    this.pickPointerShapeButton = pickPointerShapeButton;
    this.pickTelestrationColorButton = pickTelestrationColorButton;
    this.playerControlView = playerControlView;
    this.playerControlViewContainer = playerControlViewContainer;
    this.pointerShapePicker = pointerShapePicker;
    this.postCallDialog = postCallDialog;
    this.postCallDialogBody = postCallDialogBody;
    this.postCallDialogButton = postCallDialogButton;
    this.postCallDialogTitle = postCallDialogTitle;
    this.postCallStar1 = postCallStar1;
    this.postCallStar2 = postCallStar2;
    this.postCallStar3 = postCallStar3;
    this.postCallStar4 = postCallStar4;
    this.postCallStar5 = postCallStar5;
    this.postCallUi = postCallUi;
    this.remoteFlashButton = remoteFlashButton;
    this.saveImageButton = saveImageButton;
    this.seekbarTelestrationWidth = seekbarTelestrationWidth;
    this.settingsButton = settingsButton;
    this.spinnerZoomIn = spinnerZoomIn;
    this.spinnerZoomOut = spinnerZoomOut;
    this.starPicker = starPicker;
    this.textviewButtonHangup = textviewButtonHangup;
    this.textviewButtonPause = textviewButtonPause;
    this.textviewButtonPauseLandscape = textviewButtonPauseLandscape;
    this.textviewButtonShareMedia = textviewButtonShareMedia;
    this.textviewButtonSound = textviewButtonSound;
    this.textviewButtonTools = textviewButtonTools;
    this.textviewCallType = textviewCallType;
    this.textviewIncallquickmessageBody = textviewIncallquickmessageBody;
    this.textviewIncallquickmessageUser = textviewIncallquickmessageUser;
    this.textviewNotification = textviewNotification;
    this.textviewRecordingStatusbar = textviewRecordingStatusbar;
    this.undoButton = undoButton;
    this.zoomButtons = zoomButtons;
    this.zoomFactorCircle = zoomFactorCircle;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  /**
   * Returns the view passed to bind. For the inflate overloads that is the freshly inflated layout
   * root, whether or not it was added to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater builds no LayoutParams from the root's layout_*
   * attributes. A caller that later adds the root to a container must supply params there or gets
   * that container's defaults.
   */
  @NonNull
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams of the parent's type from the
    // root's layout_* attributes without attaching the view. Attaching is done separately below so
    // that root is the layout root, not the parent that inflate returns when it attaches by
    // itself.
    View root = inflater.inflate(R.layout.call_overlay, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. Adding happens before bind, so if a view is missing the exception is thrown after
    // the root has already joined parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups search only within root, so binding works the same whether or not root was just
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all required IDs, such as a root inflated elsewhere. If
   * rootView is not a ViewGroup, findChildViewById finds nothing and the first lookup fails with
   * button_call_back in the message. If it is another ViewGroup type, the cast after the
   * layout_ui_content lookup throws ClassCastException.
   */
  @NonNull
  public static CallOverlayBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the view that was not found, and the error message below reads
    // it.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks out of it and skips the
    // constructor call, while a full pass returns from inside it. Code after the block therefore
    // runs only on failure.
    missingId: {
      // Lookups run in the order written here and stop at the first null, so only the first
      // missing ID is reported. For example, if button_call_back is present but
      // button_close_portrait is not, id still equals R.id.button_close_portrait at the break and
      // that name goes into the exception.
      id = R.id.button_call_back;
      // findChildViewById checks each direct child and its subtree in child order and returns null
      // if nothing matches. With duplicate IDs, the match under the earliest child wins. Its
      // generic result is cast to the local type here, so a view of another class at this ID
      // throws ClassCastException instead of breaking out.
      Button buttonCallBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallBack == null) {
        break missingId;
      }

      id = R.id.button_close_portrait;
      Button buttonClosePortrait = ViewBindings.findChildViewById(rootView, id);
      if (buttonClosePortrait == null) {
        break missingId;
      }

      id = R.id.button_close_post_call_landscape;
      ImageButton buttonClosePostCallLandscape = ViewBindings.findChildViewById(rootView, id);
      if (buttonClosePostCallLandscape == null) {
        break missingId;
      }

      id = R.id.button_hangup;
      ImageButton buttonHangup = ViewBindings.findChildViewById(rootView, id);
      if (buttonHangup == null) {
        break missingId;
      }

      id = R.id.button_pause;
      ImageButton buttonPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.button_pause_landscape;
      ImageButton buttonPauseLandscape = ViewBindings.findChildViewById(rootView, id);
      if (buttonPauseLandscape == null) {
        break missingId;
      }

      id = R.id.button_pointer_arrow;
      ImageButton buttonPointerArrow = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerArrow == null) {
        break missingId;
      }

      id = R.id.button_pointer_circle;
      ImageButton buttonPointerCircle = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerCircle == null) {
        break missingId;
      }

      // The pointer color lookups run from 1 to 5. With buttons 3 and 4 both absent, the break
      // happens at button_pointer_color_3 and button 4 is never checked.
      id = R.id.button_pointer_color_1;
      ImageButton buttonPointerColor1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerColor1 == null) {
        break missingId;
      }

      id = R.id.button_pointer_color_2;
      ImageButton buttonPointerColor2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerColor2 == null) {
        break missingId;
      }

      id = R.id.button_pointer_color_3;
      ImageButton buttonPointerColor3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerColor3 == null) {
        break missingId;
      }

      id = R.id.button_pointer_color_4;
      ImageButton buttonPointerColor4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerColor4 == null) {
        break missingId;
      }

      id = R.id.button_pointer_color_5;
      ImageButton buttonPointerColor5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerColor5 == null) {
        break missingId;
      }

      id = R.id.button_pointer_crosshair;
      ImageButton buttonPointerCrosshair = ViewBindings.findChildViewById(rootView, id);
      if (buttonPointerCrosshair == null) {
        break missingId;
      }

      id = R.id.button_share_media;
      ImageButton buttonShareMedia = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareMedia == null) {
        break missingId;
      }

      id = R.id.button_telestration_color_1;
      ImageButton buttonTelestrationColor1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTelestrationColor1 == null) {
        break missingId;
      }

      id = R.id.button_telestration_color_2;
      ImageButton buttonTelestrationColor2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTelestrationColor2 == null) {
        break missingId;
      }

      id = R.id.button_telestration_color_3;
      ImageButton buttonTelestrationColor3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTelestrationColor3 == null) {
        break missingId;
      }

      id = R.id.button_telestration_color_4;
      ImageButton buttonTelestrationColor4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTelestrationColor4 == null) {
        break missingId;
      }

      id = R.id.button_telestration_color_5;
      ImageButton buttonTelestrationColor5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTelestrationColor5 == null) {
        break missingId;
      }

      id = R.id.button_toggle_mic_mute;
      ImageButton buttonToggleMicMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleMicMute == null) {
        break missingId;
      }

      id = R.id.button_tools;
      ImageButton buttonTools = ViewBindings.findChildViewById(rootView, id);
      if (buttonTools == null) {
        break missingId;
      }

      id = R.id.call_back_progress_bar;
      ProgressBar callBackProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (callBackProgressBar == null) {
        break missingId;
      }

      // CallParticipantListView and CallButtonsLayout are app view classes. The layout must
      // declare those classes, or subclasses of them, at these IDs for the casts to succeed.
      id = R.id.call_participant_list;
      CallParticipantListView callParticipantList = ViewBindings.findChildViewById(rootView, id);
      if (callParticipantList == null) {
        break missingId;
      }

      id = R.id.color_picker_pointer;
      ConstraintLayout colorPickerPointer = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerPointer == null) {
        break missingId;
      }

      id = R.id.color_picker_telestration;
      ConstraintLayout colorPickerTelestration = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerTelestration == null) {
        break missingId;
      }

      id = R.id.file_channel_progress_bar;
      ProgressBar fileChannelProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fileChannelProgressBar == null) {
        break missingId;
      }

      id = R.id.file_channel_progress_layout;
      RelativeLayout fileChannelProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileChannelProgressLayout == null) {
        break missingId;
      }

      id = R.id.hq_image_icon;
      ImageView hqImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (hqImageIcon == null) {
        break missingId;
      }

      // The container, body, both buttons, title and the enclosing in_call_warning_ui are each
      // checked on their own. Finding the container does not stand in for finding its children.
      id = R.id.in_call_warning_dialog;
      LinearLayout inCallWarningDialog = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningDialog == null) {
        break missingId;
      }

      id = R.id.in_call_warning_dialog_body;
      TextView inCallWarningDialogBody = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningDialogBody == null) {
        break missingId;
      }

      id = R.id.in_call_warning_dialog_button;
      Button inCallWarningDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningDialogButton == null) {
        break missingId;
      }

      id = R.id.in_call_warning_dialog_confirm_button;
      Button inCallWarningDialogConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningDialogConfirmButton == null) {
        break missingId;
      }

      id = R.id.in_call_warning_dialog_title;
      TextView inCallWarningDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningDialogTitle == null) {
        break missingId;
      }

      id = R.id.in_call_warning_ui;
      ConstraintLayout inCallWarningUi = ViewBindings.findChildViewById(rootView, id);
      if (inCallWarningUi == null) {
        break missingId;
      }

      id = R.id.tellatec_zoom_buttons;
      ConstraintLayout tellatecZoomButtons = ViewBindings.findChildViewById(rootView, id);
      if (tellatecZoomButtons == null) {
        break missingId;
      }

      id = R.id.tellatec_zoom_in;
      ImageButton tellatecZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (tellatecZoomIn == null) {
        break missingId;
      }

      id = R.id.tellatec_zoom_out;
      ImageButton tellatecZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (tellatecZoomOut == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      CallButtonsLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_call_status_placeholder;
      FrameLayout layoutCallStatusPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallStatusPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_color_buttons_pointer;
      ConstraintLayout layoutColorButtonsPointer = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorButtonsPointer == null) {
        break missingId;
      }

      id = R.id.layout_color_buttons_telestration;
      ConstraintLayout layoutColorButtonsTelestration = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorButtonsTelestration == null) {
        break missingId;
      }

      // The header is fetched as a plain View because it is wrapped in its own binding next rather
      // than cast to a widget type.
      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Built as soon as the header is found and before the later lookups. The constructor
      // receives this binding in the layoutHeader slot instead of the header view.
      LayoutHeaderBinding binderXmLayoutHeader = LayoutHeaderBinding.bind(layoutHeader);

      id = R.id.layout_header_container;
      LinearLayout layoutHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderContainer == null) {
        break missingId;
      }

      id = R.id.layout_incallquickmessage;
      LinearLayout layoutIncallquickmessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncallquickmessage == null) {
        break missingId;
      }

      id = R.id.layout_pointer_shape_buttons;
      ConstraintLayout layoutPointerShapeButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutPointerShapeButtons == null) {
        break missingId;
      }

      id = R.id.layout_post_call_stars;
      ConstraintLayout layoutPostCallStars = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCallStars == null) {
        break missingId;
      }

      id = R.id.layout_ui_content;
      ConstraintLayout layoutUiContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutUiContent == null) {
        break missingId;
      }

      // The root view itself is the HUD layout.
      ConstraintLayout layoutUiHud = (ConstraintLayout) rootView;

      // Lookups resume after the root cast. A root that is not a ConstraintLayout therefore fails
      // at the cast, even if a later ID such as listview_textoverlay is also absent.
      id = R.id.listview_textoverlay;
      ListView listviewTextoverlay = ViewBindings.findChildViewById(rootView, id);
      if (listviewTextoverlay == null) {
        break missingId;
      }

      id = R.id.pick_pointer_color_button;
      ImageButton pickPointerColorButton = ViewBindings.findChildViewById(rootView, id);
      if (pickPointerColorButton == null) {
        break missingId;
      }

      id = R.id.pick_pointer_shape_button;
      ImageButton pickPointerShapeButton = ViewBindings.findChildViewById(rootView, id);
      if (pickPointerShapeButton == null) {
        break missingId;
      }

      id = R.id.pick_telestration_color_button;
      ImageButton pickTelestrationColorButton = ViewBindings.findChildViewById(rootView, id);
      if (pickTelestrationColorButton == null) {
        break missingId;
      }

      // PlayerControlView comes from the media3 UI library and is bound like any other view. No
      // Player is set on it here; that is left to callers.
      id = R.id.player_control_view;
      PlayerControlView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.player_control_view_container;
      FrameLayout playerControlViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerControlViewContainer == null) {
        break missingId;
      }

      id = R.id.pointer_shape_picker;
      ConstraintLayout pointerShapePicker = ViewBindings.findChildViewById(rootView, id);
      if (pointerShapePicker == null) {
        break missingId;
      }

      id = R.id.post_call_dialog;
      LinearLayout postCallDialog = ViewBindings.findChildViewById(rootView, id);
      if (postCallDialog == null) {
        break missingId;
      }

      id = R.id.post_call_dialog_body;
      TextView postCallDialogBody = ViewBindings.findChildViewById(rootView, id);
      if (postCallDialogBody == null) {
        break missingId;
      }

      id = R.id.post_call_dialog_button;
      Button postCallDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (postCallDialogButton == null) {
        break missingId;
      }

      id = R.id.post_call_dialog_title;
      TextView postCallDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (postCallDialogTitle == null) {
        break missingId;
      }

      // The star lookups run from post_call_star1 to post_call_star5. If only the third is absent,
      // the first two pass and the message names post_call_star3.
      id = R.id.post_call_star1;
      ImageButton postCallStar1 = ViewBindings.findChildViewById(rootView, id);
      if (postCallStar1 == null) {
        break missingId;
      }

      id = R.id.post_call_star2;
      ImageButton postCallStar2 = ViewBindings.findChildViewById(rootView, id);
      if (postCallStar2 == null) {
        break missingId;
      }

      id = R.id.post_call_star3;
      ImageButton postCallStar3 = ViewBindings.findChildViewById(rootView, id);
      if (postCallStar3 == null) {
        break missingId;
      }

      id = R.id.post_call_star4;
      ImageButton postCallStar4 = ViewBindings.findChildViewById(rootView, id);
      if (postCallStar4 == null) {
        break missingId;
      }

      id = R.id.post_call_star5;
      ImageButton postCallStar5 = ViewBindings.findChildViewById(rootView, id);
      if (postCallStar5 == null) {
        break missingId;
      }

      id = R.id.post_call_ui;
      ConstraintLayout postCallUi = ViewBindings.findChildViewById(rootView, id);
      if (postCallUi == null) {
        break missingId;
      }

      id = R.id.remote_flash_button;
      ImageButton remoteFlashButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteFlashButton == null) {
        break missingId;
      }

      id = R.id.save_image_button;
      ImageButton saveImageButton = ViewBindings.findChildViewById(rootView, id);
      if (saveImageButton == null) {
        break missingId;
      }

      // Bound as a SeekBar only. Its range and change listener come from the layout or from
      // callers, not from this binding.
      id = R.id.seekbar_telestration_width;
      SeekBar seekbarTelestrationWidth = ViewBindings.findChildViewById(rootView, id);
      if (seekbarTelestrationWidth == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The two zoom spinners are separate ProgressBar lookups, independent of the zoom_in and
      // zoom_out buttons checked near the end.
      id = R.id.spinner_zoom_in;
      ProgressBar spinnerZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (spinnerZoomIn == null) {
        break missingId;
      }

      id = R.id.spinner_zoom_out;
      ProgressBar spinnerZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (spinnerZoomOut == null) {
        break missingId;
      }

      id = R.id.star_picker;
      LinearLayout starPicker = ViewBindings.findChildViewById(rootView, id);
      if (starPicker == null) {
        break missingId;
      }

      // Text labels are bound apart from the buttons they go with, for example
      // textview_button_hangup apart from button_hangup. Either may be missing, and each is
      // reported under its own ID.
      id = R.id.textview_button_hangup;
      TextView textviewButtonHangup = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonHangup == null) {
        break missingId;
      }

      id = R.id.textview_button_pause;
      TextView textviewButtonPause = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonPause == null) {
        break missingId;
      }

      id = R.id.textview_button_pause_landscape;
      TextView textviewButtonPauseLandscape = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonPauseLandscape == null) {
        break missingId;
      }

      id = R.id.textview_button_share_media;
      TextView textviewButtonShareMedia = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonShareMedia == null) {
        break missingId;
      }

      id = R.id.textview_button_sound;
      TextView textviewButtonSound = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonSound == null) {
        break missingId;
      }

      id = R.id.textview_button_tools;
      TextView textviewButtonTools = ViewBindings.findChildViewById(rootView, id);
      if (textviewButtonTools == null) {
        break missingId;
      }

      id = R.id.textview_call_type;
      TextView textviewCallType = ViewBindings.findChildViewById(rootView, id);
      if (textviewCallType == null) {
        break missingId;
      }

      id = R.id.textview_incallquickmessage_body;
      TextView textviewIncallquickmessageBody = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncallquickmessageBody == null) {
        break missingId;
      }

      id = R.id.textview_incallquickmessage_user;
      TextView textviewIncallquickmessageUser = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncallquickmessageUser == null) {
        break missingId;
      }

      id = R.id.textview_notification;
      TextView textviewNotification = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotification == null) {
        break missingId;
      }

      id = R.id.textview_recording_statusbar;
      TextView textviewRecordingStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (textviewRecordingStatusbar == null) {
        break missingId;
      }

      id = R.id.undo_button;
      ImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.zoom_buttons;
      LinearLayout zoomButtons = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons == null) {
        break missingId;
      }

      id = R.id.zoom_factor_circle;
      TextView zoomFactorCircle = ViewBindings.findChildViewById(rootView, id);
      if (zoomFactorCircle == null) {
        break missingId;
      }

      id = R.id.zoom_in;
      ImageButton zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      // Last lookup. Reaching the constructor call below means every ID before it was found and
      // the root cast succeeded.
      id = R.id.zoom_out;
      ImageButton zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. binderXmLayoutHeader fills the
      // layoutHeader slot, and layoutUiHud is the same object as the first argument.
      return new CallOverlayBinding((ConstraintLayout) rootView, buttonCallBack, buttonClosePortrait,
          buttonClosePostCallLandscape, buttonHangup, buttonPause, buttonPauseLandscape,
          buttonPointerArrow, buttonPointerCircle, buttonPointerColor1, buttonPointerColor2,
          buttonPointerColor3, buttonPointerColor4, buttonPointerColor5, buttonPointerCrosshair,
          buttonShareMedia, buttonTelestrationColor1, buttonTelestrationColor2,
          buttonTelestrationColor3, buttonTelestrationColor4, buttonTelestrationColor5,
          buttonToggleMicMute, buttonTools, callBackProgressBar, callParticipantList,
          colorPickerPointer, colorPickerTelestration, fileChannelProgressBar,
          fileChannelProgressLayout, hqImageIcon, inCallWarningDialog, inCallWarningDialogBody,
          inCallWarningDialogButton, inCallWarningDialogConfirmButton, inCallWarningDialogTitle,
          inCallWarningUi, tellatecZoomButtons, tellatecZoomIn, tellatecZoomOut, layoutButtons,
          layoutCallStatusPlaceholder, layoutColorButtonsPointer, layoutColorButtonsTelestration,
          binderXmLayoutHeader, layoutHeaderContainer, layoutIncallquickmessage,
          layoutPointerShapeButtons, layoutPostCallStars, layoutUiContent, layoutUiHud,
          listviewTextoverlay, pickPointerColorButton, pickPointerShapeButton,
          pickTelestrationColorButton, playerControlView, playerControlViewContainer,
          pointerShapePicker, postCallDialog, postCallDialogBody, postCallDialogButton,
          postCallDialogTitle, postCallStar1, postCallStar2, postCallStar3, postCallStar4,
          postCallStar5, postCallUi, remoteFlashButton, saveImageButton, seekbarTelestrationWidth,
          settingsButton, spinnerZoomIn, spinnerZoomOut, starPicker, textviewButtonHangup,
          textviewButtonPause, textviewButtonPauseLandscape, textviewButtonShareMedia,
          textviewButtonSound, textviewButtonTools, textviewCallType,
          textviewIncallquickmessageBody, textviewIncallquickmessageUser, textviewNotification,
          textviewRecordingStatusbar, undoButton, zoomButtons, zoomFactorCircle, zoomIn, zoomOut);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name in package:type/entry form, so the message shows the view's layout ID rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate or bind never receive a partly
    // bound object. A missing pause button yields a message ending in id/button_pause after the
    // package prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
