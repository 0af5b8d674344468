/*
 * Provides the OSGRenderer for activity-scoped injection, building it from the app storage, so
 * every injection inside one activity scope receives the same renderer instance.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.injection.scopes.ActivityScope;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;

import dagger.Module;
import dagger.Provides;

/**
 * What the call screen's presenter works with: one renderer per call screen.
 */
@Module
public class PresenterModule {
    @Provides
    @ActivityScope
    OSGRenderer provideRenderer(AndroidAppStorage appStorage) {
        return new OSGRenderer(appStorage);
    }
}
