/*
 * Creates a DetailsListViewModel for Koin from the DetailsListRepository found in the resolving
 * scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.detailsList.DetailsListRepository
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Every invocation builds a new view model, and any call parameters passed to the definition are
 * ignored.
 */
internal val moduleTest_DetailsListViewModel__DetailsListViewModelFactory:Function2<Scope, DefinitionParameters, DetailsListViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    DetailsListViewModel(
        scopetest.get(DetailsListRepository::class, null, null)
    ) }
