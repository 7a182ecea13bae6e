/*
 * Creates a CitySelectViewModel around the CitySelectRepository looked up by class, with no
 * qualifier and no parameters, so an unqualified definition for that repository must already be
 * loaded.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.city.CitySelectRepository
import com.quaranor.zhaocaimao.ui.city.CitySelectViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CitySelectViewModelDefinition : Function2<Scope, DefinitionParameters,
    CitySelectViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): CitySelectViewModel {
    return CitySelectViewModel(scope.get<CitySelectRepository>(CitySelectRepository::class, null, null))
  }
}
