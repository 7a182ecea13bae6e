/*
 * Koin definition that builds a BusinessItemViewModel around the BusinessRepository singleton
 * resolved from the given scope. The definition parameters are ignored, so every instance shares
 * that one repository.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.business.BusinessItemViewModel
import com.quaranor.zhaocaimao.ui.business.BusinessRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BusinessItemViewModelDefinition : Function2<Scope, DefinitionParameters,
    BusinessItemViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): BusinessItemViewModel {
    return BusinessItemViewModel(scope.get<BusinessRepository>(BusinessRepository::class, null, null))
  }
}
