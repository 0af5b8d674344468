/*
 * Extensions that run work on a Handler's looper thread. isCurrentThread compares the caller with
 * the looper thread. runSynchronously chooses among running a Runnable inline, posting it without
 * waiting, or posting it and blocking until it finishes or times out.
 */
package com.selvivex.xmandroid.helpers

import android.os.Handler
import android.os.Looper
import androidx.media3.common.util.Util
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Also returns true when the caller shares the looper thread's thread group, so two threads in the
 * main group both count as current. threadGroup is null once the looper thread has terminated,
 * which gives false.
 */
fun Handler.isCurrentThread(): Boolean {
    return if (this.looper.thread == Thread.currentThread()) {
        true
    } else {
        if (this.looper.thread.threadGroup != null) {
            this.looper.thread.threadGroup == Thread.currentThread().threadGroup
        } else {
            false
        }
    }
}

fun Handler.runSynchronously(
    runnable: Runnable,
    timeout: Long,
    unit: TimeUnit,
    threadGroupPolicy: ThreadGroupPolicy = ThreadGroupPolicy.Synchronous
) {
    Timber.d(
        Util.formatInvariant(
            "Handler runSynchronously\n" +
                    "Current thread: '%s'\n" +
                    "Expected thread: '%s'\n" +
                    "ThreadGroupPolicy: '%s'",
            Thread.currentThread(), this.looper.thread, threadGroupPolicy
        )
    )

    // A call from the main thread runs inline, even when this handler's looper belongs to another
    // thread.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        runnable.run()
        return
    }

    // Main-group threads with the Async policy post without waiting: the call returns before the
    // runnable has run.
    if (
        Thread.currentThread().threadGroup == Looper.getMainLooper().thread.threadGroup &&
        threadGroupPolicy == ThreadGroupPolicy.Async
    ) {
        this.post(runnable)
        return
    }

    // On the handler's own thread the runnable runs inline, as a post would wait behind this call.
    if (this.looper.thread == Thread.currentThread()) {
        runnable.run()
        return
    }

    // FutureTask lets the caller block until the looper has run the runnable. future.get throws
    // TimeoutException once the timeout passes, and it rethrows a failure from the runnable
    // wrapped in ExecutionException.
    val future = FutureTask(runnable, null)
    this.post(future)
    future.get(timeout, unit)
}
