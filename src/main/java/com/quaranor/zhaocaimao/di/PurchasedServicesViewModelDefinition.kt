/*
 * Hands each new PurchasedServicesViewModel the shared PurchasedServicesRepository resolved from
 * the scope. The lookup fails if no unqualified definition for that repository type is loaded, and
 * params is ignored.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesRepository
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PurchasedServicesViewModelDefinition : Function2<Scope, DefinitionParameters,
    PurchasedServicesViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): PurchasedServicesViewModel {
    return PurchasedServicesViewModel(scope.get<PurchasedServicesRepository>(PurchasedServicesRepository::class, null, null))
  }
}
