/*
 * Base ViewModel whose shared CompositeDisposable collects subclass subscriptions and is disposed
 * when the ViewModel is cleared.
 */
package com.selvivex.xmandroid.viewmodels

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {
    val disposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()

        disposable.dispose()
    }
}
