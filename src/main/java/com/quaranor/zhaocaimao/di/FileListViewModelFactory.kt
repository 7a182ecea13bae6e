/*
 * Creates a FileListViewModel for Koin with no dependencies.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.filelist.FileListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Neither the scope nor the definition parameters are used; each call simply constructs a new view
 * model.
 */
internal val moduleTest_FileListViewModel__FileListViewModelFactory:Function2<Scope, DefinitionParameters, FileListViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    FileListViewModel(
    ) }
