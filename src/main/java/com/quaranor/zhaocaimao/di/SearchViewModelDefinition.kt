/*
 * Creates a SearchViewModel around the SearchRepository that the scope resolves by type with no
 * qualifier. Extra definition parameters have no effect.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.search.SearchRepository
import com.quaranor.zhaocaimao.ui.search.SearchViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchViewModelDefinition : Function2<Scope, DefinitionParameters, SearchViewModel>
    {
  override fun invoke(scope: Scope, params: DefinitionParameters): SearchViewModel {
    return SearchViewModel(scope.get<SearchRepository>(SearchRepository::class, null, null))
  }
}
