/*
 * Creates a HomeViewModel for Koin, passing in the HomeRepository resolved from the scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.home.HomeRepository
import com.quaranor.zhaocaimao.ui.home.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A new view model is built per call; only the repository comes from the scope, and the definition
 * parameters are ignored.
 */
internal val moduleTest_HomeViewModel__HomeViewModelFactory:Function2<Scope, DefinitionParameters, HomeViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    HomeViewModel(

        /**
         * HomeRepository
         */
        scopetest.get(HomeRepository::class, null, null)
    ) }
