/*
 * Creates a PhoneLoginViewModel for Koin with no injected dependencies.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.login.phone.PhoneLoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both lambda arguments are unused; each call just runs the no-argument constructor.
 */
internal val moduleTest_PhoneLoginViewModel__PhoneLoginViewModelFactory:Function2<Scope, DefinitionParameters, PhoneLoginViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    PhoneLoginViewModel(
    ) }
