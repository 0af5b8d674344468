package com.selvivex.xmandroid.helpers

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/**
 * Converts this [Observable] into an [LiveData].
 *
 * @param <T> The streams type.
 * @param backPressureStrategy The strategy to use when
 * converting from a [Flowable]. Defaults to [BackpressureStrategy.LATEST].
 *
 * @see LiveDataReactiveStreams.fromPublisher
 */
fun <T : Any> Observable<T>.toLiveData(backPressureStrategy: BackpressureStrategy = BackpressureStrategy.LATEST): LiveData<T> {
    // LATEST drops intermediate items and keeps only the newest while the LiveData subscriber lags
    // behind.
    val flowable = toFlowable(backPressureStrategy)
    return flowable.toLiveData()
}
