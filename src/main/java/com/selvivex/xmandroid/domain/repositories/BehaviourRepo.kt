/*
 * Keeps a current value in a BehaviorSubject seeded with startState, so each new subscriber first
 * gets the latest value and then every later update.
 */
package com.selvivex.xmandroid.domain.repositories

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class BehaviourRepo<T : Any>(startState: T) {
    private val scheduler = BehaviorSubject.create<T>()

    init {
        scheduler.onNext(startState)
    }

    fun observe() = scheduler as Observable<T>

    fun update(value: T) {
        scheduler.onNext(value)
    }
}
