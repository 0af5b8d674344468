/*
 * Shows the bundled open-source licenses page from the app's assets in a WebView, and closes on
 * either the system back action or the toolbar home button.
 */
package com.selvivex.xmandroid.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import com.selvivex.xmandroid.databinding.ActivityLicensesBinding;

public class LicensesActivity extends BaseThemedActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

      ActivityLicensesBinding binding = ActivityLicensesBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

    binding.webview.loadUrl("file:///android_asset/open_source_licenses.html");

    // Back finishes the activity outright instead of stepping through the WebView's own page
    // history.
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finish();
      }
    };

    // Passing this activity as lifecycle owner ties the callback to the activity's lifecycle, so
    // it is dropped when the activity is destroyed.
    getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the Up/home item is handled here; every other item goes to the superclass.
    if(item.getItemId() == android.R.id.home)  {
      finish();
      return true;
    }
    else {
      return super.onOptionsItemSelected(item);
    }
  }
}
