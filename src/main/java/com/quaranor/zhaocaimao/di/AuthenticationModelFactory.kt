/*
 * Builds an AuthenticationModel for Koin by resolving its AuthenticationRepository from the given
 * scope and passing it to the constructor.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationModel
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call constructs a new model; the definition parameters are ignored and the lookup uses no
 * qualifier.
 */
internal val moduleTest_AuthenticationModel__AuthenticationModelFactory:Function2<Scope, DefinitionParameters, AuthenticationModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    AuthenticationModel(

        /**
         * AuthenticationRepository
         */
        scopetest.get(AuthenticationRepository::class, null, null)
    ) }
