/*
 * Creates a BusinessViewModel for Koin, handing it the BusinessRepository resolved from the
 * calling scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.business.BusinessRepository
import com.quaranor.zhaocaimao.ui.business.BusinessViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definitionParameters argument is unused; the repository is looked up by class alone, with a
 * null qualifier and null parameters.
 */
internal val moduleTest_BusinessViewModel__BusinessViewModelFactory:Function2<Scope, DefinitionParameters, BusinessViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    BusinessViewModel(

        /**
         * BusinessRepository
         */
        scopetest.get(BusinessRepository::class, null, null)
    ) }
