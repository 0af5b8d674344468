/*
 * Reads and stores the login model through LocalRepo, logging each call at debug level; execute()
 * hands back the repository's observable as is and commit() passes the model straight to the
 * repository, logging its string form first.
 */
package com.selvivex.xmandroid.domain.usecases

import com.selvivex.xmandroid.domain.models.LoginModel
import com.selvivex.xmandroid.domain.repositories.LocalRepo
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import timber.log.Timber

class LoginUseCase @Inject constructor(
    private val localRepo: LocalRepo
) : ObservableUseCase<LoginModel> {
    override fun execute(): Observable<LoginModel> {
        Timber.d("execute")
        return localRepo.loginModel
    }

    override fun commit(model: LoginModel) {
        Timber.d("commit $model")
        localRepo.setLoginModel(model)
    }
}
