/*
 * Shows the signed-in user's profile: name, email, initials, licence text and an online status
 * dot, read from the stored logged-in user and preferences. onCreate inflates the views and
 * injects the context wrapper, preferences and scheduler first, then reads the user. It also
 * starts a background federated-login check, and the answer decides whether the change-password
 * button shows. The QR button asks the context wrapper for a login code on the io scheduler, then
 * draws it as a bitmap in a bottom sheet on the UI thread. A logout receiver is registered in
 * onResume and removed in onPause, and onDestroy drops pending subscriptions.
 */
package com.selvivex.xmandroid.activities.Profile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityProfileBinding;
import com.selvivex.xmandroid.databinding.LayoutQrCodeBsBinding;
import com.selvivex.xmandroid.helpers.ActivityHelper;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class ProfileActivity extends BaseThemedActivity {

  private static final String TAG = ProfileActivity.class.getSimpleName();

  /**
   * Collects the QR-code and federated-login subscriptions so onDestroy can cancel them together;
   * clear() cancels them but leaves the container usable.
   */
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  @Inject
  XMContextWrapper xmContextWrapper;
  @Inject
  ApplicationSharedPreferences mApplicationSharedPreferences;
  @Inject
  BaseScheduler mBaseScheduler;

  private ActivityProfileBinding profileBinding;
  /**
   * Inflated in onCreate but never set as the activity's content; its root becomes the bottom
   * sheet's content view instead.
   */
  private LayoutQrCodeBsBinding qrCodeBsBinding;

  /**
   * Created only when not running on smart glasses; on smart glasses it stays null and the QR
   * button that would open it is hidden.
   */
  private BottomSheetDialog mQrCodeBS;

  /**
   * On a logout notification, a true LoginSuccess extra closes this screen; otherwise the
   * ErrorObject extra is logged if present. A broadcast with no extras does nothing.
   */
  private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        if (extras.getBoolean("LoginSuccess")) {
          finish();
        } else {
          Throwable error = (Throwable) extras.getSerializable("ErrorObject");
          if (error != null) {
            Timber.e("Failed to logout: %s", error.toString());
          }
        }
      }
    }
  };

  /**
   * resolveActivity returns null when no installed app can handle the VIEW intent; in that case
   * the tap does nothing instead of throwing ActivityNotFoundException.
   */
  private void openWebportalInABrowser() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.webportal.example/forgotpassword"));
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    }
  }

  /**
   * The code is fetched on the io scheduler and delivered to showQrCodeBS on the UI scheduler.
   * Stream errors are only printed, so the sheet simply does not appear. XMContextException is
   * thrown while the stream is being built, not through its error path.
   */
  private void createQrCode() {
    try {
      mCompositeDisposable.add(xmContextWrapper.createQrLoginCode()
                                               .subscribeOn(mBaseScheduler.io())
                                               .observeOn(mBaseScheduler.ui())
                                               .subscribe(this::showQrCodeBS, Throwable::printStackTrace)
      );
    } catch (XMContextException e) {
      Timber.wtf(e);
    }
  }

  private void showQrCodeBS(@NonNull String loginCode) {
    createQR(loginCode);
  }

  public void createQR(@NonNull String qrCodeData) {
    // runOnUiThread keeps the view updates on the main thread even if this is called from
    // elsewhere; when already on it, the block runs at once.
    runOnUiThread(() -> {
      final MultiFormatWriter mWriter = new MultiFormatWriter();
      BitMatrix mMatrix;
      try {
        // The side length is 200 dp in pixels, for example 400 px at density 2.0, so a 400×400
        // matrix is encoded and turned into the bitmap.
        final int QR_CODE_SIZE = convertDpToPx(this, 200);
        mMatrix = mWriter.encode(qrCodeData, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        BarcodeEncoder mEncoder = new BarcodeEncoder();
        Bitmap mBitmap = mEncoder.createBitmap(mMatrix);
        qrCodeBsBinding.qrCode.setImageBitmap(mBitmap);
        mQrCodeBS.show();
      } catch (WriterException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Truncates instead of rounding: 200 dp is 300 px at density 1.5 and 550 px at density 2.75.
   */
  private int convertDpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (dp * density);
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    profileBinding = ActivityProfileBinding.inflate(getLayoutInflater());
    setContentView(profileBinding.getRoot());
    // Must be inflated before the smart-glasses branch below, which takes its root and close
    // button.
    qrCodeBsBinding = LayoutQrCodeBsBinding.inflate(getLayoutInflater());

    profileBinding.collapsingToolbarProfile.
      setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
    profileBinding.collapsingToolbarProfile.
      setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
    // Needs profileBinding to be set, so it must stay after the inflate above.
    disableScrollOnAppbarLayout();

    ((SelviVexApp) getApplication())
                .plusXMContextComponent()
                .inject(this);

    // Must run after injection, because mApplicationSharedPreferences is null until then. With no
    // stored user, the text views keep their layout defaults.
    User user = mApplicationSharedPreferences.getLoggedInUser();
    if (user != null) {
      profileBinding.collapsingToolbarProfile.setTitle(user.getName());
      profileBinding.textviewProfileName.setText(user.getName());
      profileBinding.textviewProfileEmail.setText(user.getEmail());
      profileBinding.textviewProfileCircle.setText(InitialsParser.getInitials(user.getName()));
    }

    setSupportActionBar(profileBinding.profileToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    profileBinding.profileStatusCircle.setImageResource(R.drawable.circle_online);

    // On smart glasses no bottom sheet is built and the QR button is hidden, so createQrCode
    // cannot be reached there.
    if (ThemeHelper.isSmartGlasses()) {
      profileBinding.buttonCreateQrCode.setVisibility(View.GONE);
    } else {
      mQrCodeBS = new BottomSheetDialog(this);
      LinearLayout mQrCodeLayout = qrCodeBsBinding.getRoot();
      mQrCodeBS.setContentView(mQrCodeLayout);
      profileBinding.buttonCreateQrCode.setOnClickListener(v -> createQrCode());
      qrCodeBsBinding.buttonClose.setOnClickListener(v -> mQrCodeBS.dismiss());
    }
    profileBinding.buttonChangePasswordDialog.setOnClickListener(view -> showChangePasswordDialog());

    // With no stored user the button is shown at once. Otherwise a federated user gets it hidden
    // and a non-federated user gets it shown. Errors are ignored, so the button keeps its layout
    // visibility.
    if (mApplicationSharedPreferences.getLoggedInUser() != null) {
      try {
        mCompositeDisposable.add(xmContextWrapper.isFederatedLogin(mApplicationSharedPreferences.getLoggedInUser()
                                                                                                .getEmail())
                                   .subscribeOn(mBaseScheduler.io())
                                   .observeOn(mBaseScheduler.ui())
                                   .subscribe(isFederatedUser -> showPasswordButton(!isFederatedUser),
                                              err -> {}));
      } catch (XMContextException e) {
        Timber.wtf(e);
      }
    } else {
      showPasswordButton(true);
    }
  }

  /**
   * Smart glasses always hide the button, even when visible is true.
   */
  private void showPasswordButton(final boolean visible) {
    runOnUiThread(() -> profileBinding.buttonChangePasswordDialog.setVisibility(
      visible && !ThemeHelper.isSmartGlasses() ? View.VISIBLE : View.GONE));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent within this app. Registration here
    // is paired with the unregister in onPause.
    ContextCompat.registerReceiver(this,
                                   mLogoutReceiver,
                                   new IntentFilter("LogoutServiceNotification"),
                                   ContextCompat.RECEIVER_NOT_EXPORTED);
    // Refreshed on every resume so a licence changed while the screen was hidden is shown.
    profileBinding.textviewProfileLicenseType.setText(mApplicationSharedPreferences.getLicense());
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(mLogoutReceiver);
  }

  @Override
  protected void onDestroy() {
    // Cancels in-flight requests so their callbacks don't touch views of a destroyed activity.
    mCompositeDisposable.clear();
    super.onDestroy();
  }

  private void showChangePasswordDialog() {
    openWebportalInABrowser();
  }

  /**
   * Replaces the app bar's behavior with one whose drag callback always refuses, so the user
   * cannot drag the collapsing toolbar directly. The null check skips this when the app bar has no
   * layout params.
   */
  private void disableScrollOnAppbarLayout() {
    if (profileBinding.appBarLayoutProfile.getLayoutParams() != null) {
      final CoordinatorLayout.LayoutParams layoutParams
        = (CoordinatorLayout.LayoutParams) profileBinding.appBarLayoutProfile.getLayoutParams();

      final AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
      behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
          return false;
        }
      });
      layoutParams.setBehavior(behavior);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    ActivityHelper.moveSystemSpecificItemsToSubMenu(this, menu);
    return super.onCreateOptionsMenu(menu);
  }

}
