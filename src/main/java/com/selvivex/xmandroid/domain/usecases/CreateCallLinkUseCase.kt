/*
 * Exposes the call-link model held by LocalRepo as a stream through execute() and writes a new
 * value back through commit(), so readers and writers share the same repository state.
 */
package com.selvivex.xmandroid.domain.usecases

import com.selvivex.xmandroid.domain.models.CreateCallLinkModel
import com.selvivex.xmandroid.domain.repositories.LocalRepo
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject

class CreateCallLinkUseCase @Inject constructor(
    private val localRepo: LocalRepo
) : ObservableUseCase<CreateCallLinkModel> {
    override fun execute(): Observable<CreateCallLinkModel> =
        localRepo.createCallLinkModel

    override fun commit(model: CreateCallLinkModel) =
        localRepo.setCreateCallLinkModel(model)
}
