/*
 * Builds a ServerListViewModel from the ServerListRepository singleton in the given scope,
 * ignoring params, so every instance shares that one repository.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.serverlist.ServerListRepository
import com.quaranor.zhaocaimao.ui.serverlist.ServerListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServerListViewModelDefinition : Function2<Scope, DefinitionParameters,
    ServerListViewModel> {
  override fun invoke(scope: Scope, params: DefinitionParameters): ServerListViewModel {
    return ServerListViewModel(scope.get<ServerListRepository>(ServerListRepository::class, null, null))
  }
}
