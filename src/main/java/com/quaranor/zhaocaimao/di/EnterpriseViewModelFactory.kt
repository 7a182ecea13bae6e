/*
 * Creates an EnterpriseViewModel for Koin, wiring in the EnterpriseRepository resolved from the
 * scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseRepository
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The repository lookup uses no qualifier or parameters, so it needs an unqualified
 * EnterpriseRepository definition visible from this scope.
 */
internal val moduleTest_EnterpriseViewModel__EnterpriseViewModelFactory:Function2<Scope, DefinitionParameters, EnterpriseViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    EnterpriseViewModel(

        /**
         * EnterpriseRepository
         */
        scopetest.get(EnterpriseRepository::class, null, null)
    ) }
