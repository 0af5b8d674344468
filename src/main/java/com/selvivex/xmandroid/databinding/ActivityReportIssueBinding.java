/*
 * Binds the activity_report_issue layout: the report button, the two edit fields with their
 * TextInputLayouts and the NestedScrollView under a CoordinatorLayout root become final public
 * fields. Callers either inflate, which creates the view tree and then binds it, or call bind on a
 * tree they already have. bind checks the six views in a fixed order and stops at the first one
 * absent, so a binding it returns always holds all six.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvivex.xmandroid.R;

public final class ActivityReportIssueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonReportIssue;

  @NonNull
  public final EditText edittextIssueDetails;

  @NonNull
  public final EditText edittextIssueReporterEmail;

  @NonNull
  public final TextInputLayout inputIssueDetails;

  @NonNull
  public final TextInputLayout inputIssueReporterEmail;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Private so that instances come only from bind, which has already confirmed that every argument
   * is non-null.
   */
  private ActivityReportIssueBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonReportIssue, @NonNull EditText edittextIssueDetails,
      @NonNull EditText edittextIssueReporterEmail, @NonNull TextInputLayout inputIssueDetails,
      @NonNull TextInputLayout inputIssueReporterEmail, @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.buttonReportIssue = buttonReportIssue;
    this.edittextIssueDetails = edittextIssueDetails;
    this.edittextIssueReporterEmail = edittextIssueReporterEmail;
    this.inputIssueDetails = inputIssueDetails;
    this.inputIssueReporterEmail = inputIssueReporterEmail;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so parent only supplies layout parameters; when attachToParent
    // is true the root is added with addView instead, so bind still receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.activity_report_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssueBinding bind(@NonNull View rootView) {

    // id is updated before each lookup so that, when control breaks out of the block, it still
    // holds the id of the view that was missing.
    int id;
    missingId: {
      id = R.id.button_report_issue;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no view has the id.
      Button buttonReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportIssue == null) {
        break missingId;
      }

      id = R.id.edittext_issue_details;
      EditText edittextIssueDetails = ViewBindings.findChildViewById(rootView, id);
      if (edittextIssueDetails == null) {
        break missingId;
      }

      id = R.id.edittext_issue_reporter_email;
      EditText edittextIssueReporterEmail = ViewBindings.findChildViewById(rootView, id);
      if (edittextIssueReporterEmail == null) {
        break missingId;
      }

      id = R.id.input_issue_details;
      TextInputLayout inputIssueDetails = ViewBindings.findChildViewById(rootView, id);
      if (inputIssueDetails == null) {
        break missingId;
      }

      id = R.id.input_issue_reporter_email;
      TextInputLayout inputIssueReporterEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputIssueReporterEmail == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      return new ActivityReportIssueBinding((CoordinatorLayout) rootView, buttonReportIssue,
          edittextIssueDetails, edittextIssueReporterEmail, inputIssueDetails,
          inputIssueReporterEmail, scroll);
    }
    // Reached only through a break. For example, if the button and the details field are found but
    // edittext_issue_reporter_email is not, id holds that field's id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
