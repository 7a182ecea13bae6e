/*
 * Creates a PersonalViewModel for Koin, injecting the PersonalRepository resolved from the scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.personal.PersonalRepository
import com.quaranor.zhaocaimao.ui.personal.PersonalViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call yields a new view model, and any definition parameters supplied by the caller are
 * ignored.
 */
internal val moduleTest_PersonalViewModel__PersonalViewModelFactory:Function2<Scope, DefinitionParameters, PersonalViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    PersonalViewModel(

        /**
         * PersonalRepository
         */
        scopetest.get(PersonalRepository::class, null, null)
    ) }
