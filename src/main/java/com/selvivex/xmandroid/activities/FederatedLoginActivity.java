package com.selvivex.xmandroid.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.FederatedLoginActivityBinding;
import com.selvivex.xmandroid.domain.models.LoginStatus;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class FederatedLoginActivity extends BaseLoginActivity {
    /**
     * Extra keys: URL is read from the launching intent, while CODE and ERROR are written onto the
     * intent sent to LoginActivity.
     */
    public static final String URL = "URL";
    public static final String CODE = "Code";
    public static final String ERROR = "Error";

    /**
     * Stays null when the launching intent has no extras or no URL entry.
     */
    private String mUrl;
    private FederatedLoginActivityBinding federatedLoginBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate: ");
        super.onCreate(savedInstanceState);

        federatedLoginBinding = FederatedLoginActivityBinding.inflate(getLayoutInflater());
        setContentView(federatedLoginBinding.getRoot());

        final Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            mUrl = intent.getExtras().getString(URL);
        }

        // Must run after the binding is inflated, because it configures and loads the binding's
        // WebView.
        initFederatedLogin();
    }

    private void initFederatedLogin() {

        federatedLoginBinding.federatedWebview.setWebViewClient(new SSLTolerentWebViewClient() {

            // Built once per client and reused, so each redirect overwrites both extras before
            // LoginActivity is started.
            final Intent resultIntent =
                    new Intent(FederatedLoginActivity.this.getApplicationContext(), LoginActivity.class);

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookies are accepted and flushed after every finished page, so cookies set
                // during sign-in are written to persistent storage.
                CookieManager.getInstance().setAcceptCookie(true);
                CookieManager.getInstance().flush();

                Timber.d("onPageFinished, %s", url);

                // Runs for every finished page, not only for the xmr redirects.
                mViewModel.setStatus(LoginStatus.LoggedOut);

                if (url.startsWith("xmr://auth")) {
                    resultIntent.putExtra(CODE, url);
                    resultIntent.putExtra(ERROR, "");
                    // Restricts the intent to this app's own package.
                    resultIntent.setPackage(getPackageName());
                    startActivity(resultIntent);
                    finish();
                } else if (url.startsWith("xmr://error")) {
                    // Only the error URL is decoded, so an escape such as %20 or a + arrives as a
                    // space; ERROR then carries the literal text "Error".
                    String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8);
                    resultIntent.putExtra(CODE, decodedUrl);
                    resultIntent.putExtra(ERROR, "Error");
                    resultIntent.setPackage(getPackageName());
                    startActivity(resultIntent);
                    finish();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Timber.d("onLoadResource, %s", url);
                // App-scheme redirects are not loaded; onPageFinished hands them back to the login screen
                if (url.startsWith("xmr")) {
                    view.stopLoading();
                }
            }
        });

        // Both settings are applied before loadUrl, so scripts and DOM storage are already on for
        // the first page.
        federatedLoginBinding.federatedWebview.getSettings().setJavaScriptEnabled(true);
        federatedLoginBinding.federatedWebview.getSettings().setDomStorageEnabled(true);
        federatedLoginBinding.federatedWebview.loadUrl(mUrl);
    }


    /**
     * Any certificate problem cancels the request, so the page is not loaded; the primary error
     * picks the message, and unlisted types fall back to the generic certificate text.
     */
    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            final String sslCertificateError = getString(R.string.ssl_certificate_error);
            final String errorMessage;
            int errorType = error.getPrimaryError();
            errorMessage = switch (errorType) {
                case SslError.SSL_NOTYETVALID -> getString(R.string.certificate_not_yet_valid);
                case SslError.SSL_EXPIRED -> getString(R.string.certificate_expired);
                case SslError.SSL_IDMISMATCH -> getString(R.string.hostname_mismatch);
                case SslError.SSL_UNTRUSTED -> getString(R.string.certificate_authority_not_trusted);
                default -> sslCertificateError;
            };

            handler.cancel();
            // The dialog is posted to the UI thread; OK only finishes this activity, so no result
            // reaches LoginActivity.
            runOnUiThread(() ->
                    new MaterialAlertDialogBuilder(FederatedLoginActivity.this)
                            .setTitle(getString(R.string.ssl_certificate_error))
                            .setMessage(errorMessage)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> finish()
                            ).show());
        }
    }

    public static class FederatedLoginError {
        String message;
    }

}
