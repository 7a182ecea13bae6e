/*
 * Produces a MessageListViewModel whose repository comes from scope.get by type alone. Any
 * DefinitionParameters passed at injection time are ignored, so callers cannot swap in a different
 * repository.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.message.MessageListRepository
import com.quaranor.zhaocaimao.ui.message.MessageListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessageListViewModelDefinition : Function2<Scope, DefinitionParameters,
    MessageListViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): MessageListViewModel {
    return MessageListViewModel(scope.get<MessageListRepository>(MessageListRepository::class, null, null))
  }
}
