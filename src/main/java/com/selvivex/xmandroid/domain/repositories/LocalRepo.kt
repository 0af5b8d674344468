/*
 * Contract for app-local state streams: each model is read as an Observable and replaced through
 * its matching setter.
 */
package com.selvivex.xmandroid.domain.repositories

import com.selvivex.xmandroid.domain.models.CreateCallLinkModel
import com.selvivex.xmandroid.domain.models.LoginModel
import io.reactivex.rxjava3.core.Observable

interface LocalRepo {
    val createCallLinkModel: Observable<CreateCallLinkModel>
    fun setCreateCallLinkModel(model: CreateCallLinkModel)

    val loginModel: Observable<LoginModel>
    fun setLoginModel(model: LoginModel)
}
