/*
 * Contract pairing a non-null model stream from execute() with commit() for storing a new value.
 */
package com.selvivex.xmandroid.domain.usecases

import io.reactivex.rxjava3.core.Observable

interface ObservableUseCase<R : Any> {
    fun execute(): Observable<R>
    fun commit(model: R)
}
