/*
 * Base for login screens: after the themed setup it injects the view-model factory from the
 * application component and obtains the activity-scoped LoginViewModel, which subclasses can use
 * as mViewModel once super.onCreate returns.
 */
package com.selvivex.xmandroid.activities;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.viewmodels.LoginViewModel;

import javax.inject.Inject;

public class BaseLoginActivity extends BaseThemedActivity {

    protected LoginViewModel mViewModel;

    @Inject
    protected ViewModelFactory mViewModelFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SelviVexApp)getApplication())
                .getComponent()
                .inject(this);

        mViewModel = new ViewModelProvider(this, mViewModelFactory).get(LoginViewModel.class);
    }
}
