/*
 * Mirrors a CreateCallLinkModel supplied by the use case. The subscription made in init stores
 * each model that execute() emits. The setters commit a copy with one field changed and leave the
 * stored model untouched.
 */
package com.selvivex.xmandroid.viewmodels

import com.selvivex.xmandroid.domain.models.CreateCallLinkModel
import com.selvivex.xmandroid.domain.usecases.CreateCallLinkUseCase
import javax.inject.Inject
import timber.log.Timber

class CreateCallLinkViewModel @Inject constructor(val useCase: CreateCallLinkUseCase) : BaseViewModel() {

    /**
     * Set only once execute() emits; the getters and setters throw
     * UninitializedPropertyAccessException if called before that.
     */
    lateinit var model: CreateCallLinkModel

    init{
        Timber.d("Init Create Call Link ViewModel")
        disposable.add(useCase.execute().subscribe { model = it })
    }

    /**
     * An equal value is dropped without a commit; otherwise model changes only when execute()
     * emits again.
     */
    fun setUserName(value: String) {
        if(value == model.userName) {
            return
        }
        useCase.commit(model.copy(userName = value))
    }

    fun getUserName() : String {
        return model.userName
    }

    fun setLink(value: String) {
        if(value == model.link) {
            return
        }
        useCase.commit(model.copy(link = value))
    }

    fun getLink() : String {
        return model.link
    }

    override fun onCleared() {
        super.onCleared()

        disposable.dispose()
    }

}
