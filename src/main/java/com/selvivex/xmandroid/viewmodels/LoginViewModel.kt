/*
 * Mirrors the login state from LoginUseCase. init subscribes to execute() and stores each emitted
 * LoginModel, and the three is-methods read its flags. setStatus commits a copy with the new
 * status unless that status equals the current one.
 */
package com.selvivex.xmandroid.viewmodels

import com.selvivex.xmandroid.domain.models.LoginModel
import com.selvivex.xmandroid.domain.models.LoginStatus
import com.selvivex.xmandroid.domain.usecases.LoginUseCase
import javax.inject.Inject
import timber.log.Timber

class LoginViewModel @Inject constructor(val useCase: LoginUseCase) : BaseViewModel() {

    /**
     * Must have been emitted by execute() before any method here reads it, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: LoginModel


    fun isLoggedIn(): Boolean {
        return model.isLoggedIn
    }

    fun isLoggedOut(): Boolean {
        return model.isLoggedOut
    }

    fun isLoggingIn(): Boolean {
        return model.isLoggingIn
    }

    init{
        Timber.d("Init Login View Model")
        disposable.add(useCase.execute().subscribe { model = it })
    }

    fun setStatus(value: LoginStatus) {

        if (value == model.status) {
            return
        }
        useCase.commit(model.copy(status = value))
    }

    fun getStatus() : LoginStatus {
        return model.status
    }
}
