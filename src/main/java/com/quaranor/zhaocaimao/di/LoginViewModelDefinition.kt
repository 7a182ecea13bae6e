/*
 * Constructs a LoginViewModel with no dependencies; this Koin definition uses neither the scope
 * nor the definition parameters.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.login.LoginViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, DefinitionParameters, LoginViewModel>
    {
  override fun invoke(scope: Scope, params: DefinitionParameters): LoginViewModel {
    return LoginViewModel()
  }
}
