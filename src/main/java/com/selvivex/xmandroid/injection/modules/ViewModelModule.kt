/*
 * Dagger module that supplies ViewModelFactory wherever a ViewModelProvider.Factory is requested
 * and adds three ViewModels to a multibound map keyed by their class through ViewModelKey.
 */
package com.selvivex.xmandroid.injection.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvivex.xmandroid.injection.ViewModelFactory
import com.selvivex.xmandroid.viewmodels.ContactsViewModel
import com.selvivex.xmandroid.viewmodels.CreateCallLinkViewModel
import com.selvivex.xmandroid.viewmodels.LoginViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Binds ViewModels into a map used by the ViewModel factory via Dagger2
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(ContactsViewModel::class)
    abstract fun splashViewModel(viewModel: ContactsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun splashLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreateCallLinkViewModel::class)
    abstract fun splashCreateCallLinkViewModel(viewModel: CreateCallLinkViewModel): ViewModel

}
