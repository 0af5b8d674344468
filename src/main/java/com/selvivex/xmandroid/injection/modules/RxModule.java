/*
 * Provides one app-wide BaseScheduler that hands out RxJava's shared computation and io pools and
 * the Android main-thread scheduler. Callers such as UpdateUsersRunnable subscribe on io() and
 * observe on ui() through this interface instead of calling Schedulers directly.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Module
public class RxModule {
    @Provides
    @Singleton
    BaseScheduler provideScheduler() {
        // Each call returns the library's shared scheduler, so every holder of this singleton uses
        // the same thread pools.
        return new BaseScheduler() {
            @Override
            public Scheduler computation() {
                return Schedulers.computation();
            }

            @Override
            public Scheduler io() {
                return Schedulers.io();
            }

            @Override
            public Scheduler ui() {
                return AndroidSchedulers.mainThread();
            }
        };
    }
}
