/*
 * Creates a FeedbackViewModel for Koin from the FeedbackRepository resolved in the given scope.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.feedback.FeedbackRepository
import com.quaranor.zhaocaimao.ui.feedback.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * definitionParameters is required by the Function2 definition type but is never read here.
 */
internal val moduleTest_FeedbackViewModel__FeedbackViewModelFactory:Function2<Scope, DefinitionParameters, FeedbackViewModel>
= { scopetest:Scope, definitionParameters:DefinitionParameters ->
    FeedbackViewModel(

        /**
         * FeedbackRepository
         */
        scopetest.get(FeedbackRepository::class, null, null)
    ) }
