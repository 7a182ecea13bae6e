/*
 * Creates a PayViewModel for Koin around the PayRepository resolved from the given scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.pay.PayRepository
import com.quaranor.zhaocaimao.ui.pay.PayViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The lookup passes null for both qualifier and parameters, so the unqualified PayRepository
 * definition is used.
 */
internal val moduleTest_PayViewModel__PayViewModelFactory:Function2<Scope, DefinitionParameters, PayViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    PayViewModel(

        /**
         * PayRepository
         */
        scopetest.get(PayRepository::class, null, null)
    ) }
