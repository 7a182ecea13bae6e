/*
 * Declares the Koin dependency graph: one module builds screen view models, another holds the
 * repositories they depend on, and both are combined into a single list for startup. Each view
 * model's `get()` is resolved lazily, when that view model is first requested, by the type of its
 * constructor parameter. So a view model whose parameter type has no definition in any loaded
 * module fails only at that moment, not when the modules load. Because lookup waits until
 * creation, the two modules can be loaded in either order.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.business.BusinessItemViewModel
import com.quaranor.zhaocaimao.ui.business.BusinessRepository
import com.quaranor.zhaocaimao.ui.business.BusinessViewModel
import com.quaranor.zhaocaimao.ui.city.CitySelectRepository
import com.quaranor.zhaocaimao.ui.city.CitySelectViewModel
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListRepository
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListViewModel
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseRepository
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseViewModel
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationRepository
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationModel
import com.quaranor.zhaocaimao.ui.feedback.FeedbackRepository
import com.quaranor.zhaocaimao.ui.feedback.FeedbackViewModel
import com.quaranor.zhaocaimao.ui.home.HomeRepository
import com.quaranor.zhaocaimao.ui.home.HomeViewModel
import com.quaranor.zhaocaimao.ui.home.UpdateRepository
import com.quaranor.zhaocaimao.ui.home.UpdateViewModel
import com.quaranor.zhaocaimao.ui.login.LoginViewModel
import com.quaranor.zhaocaimao.ui.login.phone.PhoneLoginViewModel
import com.quaranor.zhaocaimao.ui.message.MessageListRepository
import com.quaranor.zhaocaimao.ui.message.MessageListViewModel
import com.quaranor.zhaocaimao.ui.pay.PayRepository
import com.quaranor.zhaocaimao.ui.pay.PayViewModel
import com.quaranor.zhaocaimao.ui.personal.PersonalRepository
import com.quaranor.zhaocaimao.ui.personal.PersonalViewModel
import com.quaranor.zhaocaimao.ui.publish.other.PublishResultRepository
import com.quaranor.zhaocaimao.ui.publish.other.PublishResultViewModel
import com.quaranor.zhaocaimao.ui.publish.publish.PublishRepository
import com.quaranor.zhaocaimao.ui.publish.publish.PublishViewModel
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesRepository
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesViewModel
import com.quaranor.zhaocaimao.ui.search.SearchRepository
import com.quaranor.zhaocaimao.ui.search.SearchViewModel
import com.quaranor.zhaocaimao.ui.serverlist.ServerListRepository
import com.quaranor.zhaocaimao.ui.serverlist.ServerListViewModel
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsRepository
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsViewModel
import com.quaranor.zhaocaimao.ui.settings.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * `viewModel` definitions are tied to Android's ViewModel lifecycle. A fresh instance is made for
 * each ViewModelStoreOwner that asks for it, and that instance survives configuration changes
 * until its owner is cleared. Each type appears once here; a second definition for the same type
 * would clash with the first.
 */
val viewModelModule = module {
    viewModel { HomeViewModel(get()) }
    viewModel { PublishViewModel(get()) }
    viewModel { EnterpriseViewModel(get()) }
    viewModel { AuthenticationModel(get()) }
    viewModel { PersonalViewModel(get()) }
    viewModel { MessageListViewModel(get()) }
    viewModel { PayViewModel(get()) }
    viewModel { PurchasedServicesViewModel(get()) }
    viewModel { ServicesDetailsViewModel(get()) }
    viewModel { BusinessViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { DetailsListViewModel(get()) }
    viewModel { CitySelectViewModel(get()) }
    viewModel { UpdateViewModel(get()) }
    viewModel { ServerListViewModel(get()) }
    // These two take no constructor arguments, so creating them depends on nothing else registered
    // here.
    viewModel { LoginViewModel() }
    viewModel { PhoneLoginViewModel() }
    viewModel { SettingsViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { BusinessItemViewModel(get()) }
    viewModel { PublishResultViewModel(get()) }
}

/**
 * `single` keeps one instance per Koin container, built lazily the first time it is resolved.
 * Every view model that asks for the same repository type therefore shares that object and any
 * state it holds. None of these constructors take arguments, so they can be built in any order.
 */
val repositoryModule = module {
    single { PersonalRepository() }
    single { FeedbackRepository() }
    single { HomeRepository() }
    single { PayRepository() }
    single { BusinessRepository() }
    single { UpdateRepository() }
    single { SearchRepository() }
    single { CitySelectRepository() }
    single { ServerListRepository() }
    single { PublishRepository() }
    single { MessageListRepository() }
    single { PurchasedServicesRepository() }
    single { DetailsListRepository() }
    single { AuthenticationRepository() }
    single { ServicesDetailsRepository() }
    single { EnterpriseRepository() }
    single { PublishResultRepository() }
}

/**
 * Both modules must be in the list passed at startup, or the `get()` calls above cannot find their
 * repositories.
 */
val appModule = listOf(viewModelModule, repositoryModule)
