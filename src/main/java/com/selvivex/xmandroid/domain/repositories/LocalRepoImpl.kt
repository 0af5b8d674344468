/*
 * Implements LocalRepo with one BehaviourRepo per model, each seeded with a default, so a
 * subscriber always gets a current value at once. Each setter pushes the new value to every
 * subscriber.
 */
package com.selvivex.xmandroid.domain.repositories

import com.selvivex.xmandroid.domain.models.CreateCallLinkModel
import com.selvivex.xmandroid.domain.models.LoginModel
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class LocalRepoImpl : LocalRepo {

    private val callLinkRepo: BehaviourRepo<CreateCallLinkModel> = BehaviourRepo(CreateCallLinkModel())

    private val loginRepo: BehaviourRepo<LoginModel> = BehaviourRepo(LoginModel())

    /**
     * Pushes the defaults again at construction. A BehaviorSubject replays only the latest value,
     * so subscribers see a single default model.
     */
    init {
        Timber.d("Init LocalRepo")
        setCreateCallLinkModel(CreateCallLinkModel())
        setLoginModel(LoginModel())
    }

    override val createCallLinkModel: Observable<CreateCallLinkModel>
        get() = callLinkRepo.observe()

    override fun setCreateCallLinkModel(model: CreateCallLinkModel) {
        callLinkRepo.update(model)
    }

    override val loginModel: Observable<LoginModel>
        get() = loginRepo.observe()

    override fun setLoginModel(model: LoginModel) {
        loginRepo.update(model)
    }
}
