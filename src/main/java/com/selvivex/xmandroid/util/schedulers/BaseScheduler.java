/*
 * Supplies RxJava schedulers for computation, I/O and UI work.
 */
package com.selvivex.xmandroid.util.schedulers;

import io.reactivex.rxjava3.core.Scheduler;

public interface BaseScheduler {
    Scheduler computation();
    Scheduler io();
    Scheduler ui();
}
