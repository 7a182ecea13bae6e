/*
 * Creates a ServicesDetailsViewModel for Koin, supplying the ServicesDetailsRepository resolved
 * from the calling scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsRepository
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The repository is fetched by class with no qualifier and no parameters; definitionParameters
 * itself is never read, so values the caller supplies do not reach the view model.
 */
internal val moduleTest_ServicesDetailsViewModel__ServicesDetailsViewModelFactory:Function2<Scope, DefinitionParameters, ServicesDetailsViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    ServicesDetailsViewModel(

        /**
         * ServicesDetailsRepository
         */
        scopetest.get(ServicesDetailsRepository::class, null, null)
    ) }
