/*
 * Builds the app's preference objects as singletons from the default SharedPreferences of the
 * injected Context. The two wrappers are layered: ApplicationSettingsPreferences is built on top
 * of ApplicationSharedPreferences and the same SharedPreferences instance.
 */
package com.selvivex.xmandroid.injection.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The settings screen, preferences.xml and SelviVexApp write the default shared preferences; both
 * wrappers read and write them.
 */
@Module
public class SharedPreferencesModule {
    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Depends on the SharedPreferences singleton above, so every wrapper reads and writes one
     * shared file.
     */
    @Provides
    @Singleton
    ApplicationSharedPreferences provideApplicationSharedPreferences(SharedPreferences sharedPreferences) {
        return new ApplicationSharedPreferences(sharedPreferences);
    }

    /**
     * Dagger passes in the singleton built above, so the settings wrapper and other injected code
     * share one ApplicationSharedPreferences instance.
     */
    @Provides
    @Singleton
    ApplicationSettingsPreferences provideApplicationSettingsPreferences(SharedPreferences sharedPreferences, Context context,
                                                                         ApplicationSharedPreferences applicationSharedPreferences) {
        return new ApplicationSettingsPreferences(sharedPreferences, context, applicationSharedPreferences);
    }
}
