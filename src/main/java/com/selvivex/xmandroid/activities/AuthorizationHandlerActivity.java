/*
 * Routes the OAuth sign-in flow between a browser custom tab and LoginActivity. Started with a URL
 * extra that contains the connect redirect, it opens that URL in a custom tab. Started with a data
 * URI, it sets the login status to LoggedOut and forwards a success or error redirect to
 * LoginActivity under CODE. Started with neither, it just opens LoginActivity. It finishes itself
 * after each forward, and when it resumes after any pause it tells LoginActivity that the tab was
 * closed.
 */
package com.selvivex.xmandroid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.helpers.CustomTabActivityHelper;
import com.selvivex.xmandroid.activities.helpers.WebviewFallback;
import com.selvivex.xmandroid.domain.models.LoginStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class AuthorizationHandlerActivity extends BaseLoginActivity {

    public static final String CCT_CLOSED = "Closed";
    public static final String CODE = "Code";
    public static final String URL = "URL";

    /**
     * Bound in onStart and unbound in onStop, so the helper's session exists only while this
     * activity is started.
     */
    private CustomTabActivityHelper mCustomTabActivityHelper;
    /**
     * Set on every pause; the next resume takes that as the user having come back from the custom
     * tab.
     */
    private boolean mOpenedCustomTab = false;

    public static class FederatedLoginError {
        int code;
        String message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");

        super.onCreate(savedInstanceState);
        mCustomTabActivityHelper = new CustomTabActivityHelper();
        Intent intent = new Intent(AuthorizationHandlerActivity.this, LoginActivity.class);
        intent.setPackage(getPackageName());

        // A URL extra that lacks the connect redirect opens no tab and forwards nothing, leaving
        // this activity on screen.
        if (getIntent().getStringExtra("URL") != null) {
            if (getIntent().getStringExtra("URL").contains(getResources().getString(R.string.oauth_redirect_connect))) {
                openCustomTab(getIntent().getStringExtra("URL"));
            }
        } else if (getIntent().getDataString() != null) {
            mViewModel.setStatus(LoginStatus.LoggedOut);

            // The success redirect is forwarded as it arrived, while the error redirect below is
            // first URL-decoded as UTF-8.
            if (getIntent().getDataString().contains(getResources().getString(R.string.oauth_redirect_success))) {
                intent.putExtra(CODE, getIntent().getDataString());
                startActivity(intent);
                finish();
            } else if (getIntent().getDataString().contains(getResources().getString(R.string.oauth_redirect_error))) {
                String code = getIntent().getDataString();

                // If decoding throws, an empty string is sent as the code.
                try {
                    code = URLDecoder.decode(code, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    code = "";
                }

                intent.putExtra(CODE, code);
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Opening the custom tab pauses this activity, so a later resume means the tab has gone
        // away.
        mOpenedCustomTab = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: onCreate opens the tab, the tab covers this activity and onPause sets the flag;
        // closing the tab resumes it and LoginActivity receives CCT_CLOSED set to true. The first
        // resume straight after onCreate sees false and does nothing.
        if (mOpenedCustomTab) {
            Intent intent = new Intent(AuthorizationHandlerActivity.this.getApplicationContext(), LoginActivity.class);
            intent.putExtra(CCT_CLOSED, true);
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        mCustomTabActivityHelper.unbindCustomTabsService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mCustomTabActivityHelper.bindCustomTabsService(this);
    }

    private void openCustomTab(String url) {
        CustomTabsSession session = mCustomTabActivityHelper.getSession();
        CustomTabsIntent intent = new CustomTabsIntent.Builder(session)
                .setCloseButtonPosition(CustomTabsIntent.CLOSE_BUTTON_POSITION_END)
                .build();

        CustomTabActivityHelper.openCustomTab(this,
                intent,
                Uri.parse(url),
                new WebviewFallback());
    }
}
