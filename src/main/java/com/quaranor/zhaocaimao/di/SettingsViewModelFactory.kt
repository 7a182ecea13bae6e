/*
 * Creates a SettingsViewModel for Koin; its only dependency is the UpdateRepository from the home
 * package, resolved from the scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.home.UpdateRepository
import com.quaranor.zhaocaimao.ui.settings.SettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definition parameters are ignored, and a new view model is built on each call.
 */
internal val moduleTest_SettingsViewModel__SettingsViewModelFactory:Function2<Scope, DefinitionParameters, SettingsViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    SettingsViewModel(

        /**
         * UpdateRepository
         */
        scopetest.get(UpdateRepository::class, null, null)
    ) }
