/*
 * Wires a PublishViewModel to the PublishRepository singleton declared in RepositoryModule,
 * fetched by class with a null qualifier and null parameters.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.publish.publish.PublishRepository
import com.quaranor.zhaocaimao.ui.publish.publish.PublishViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PublishViewModelDefinition : Function2<Scope, DefinitionParameters,
    PublishViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): PublishViewModel {
    return PublishViewModel(scope.get<PublishRepository>(PublishRepository::class, null, null))
  }
}
