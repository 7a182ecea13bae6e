package com.quaranor.zhaocaimao.ui.publish.other

import com.quaranor.zhaocaimao.ui.base.BaseViewModel

/**
 * Desc      : 职位发布成功后的ViewModel
 */
class PublishResultViewModel(
    private val repository: PublishResultRepository
) : BaseViewModel() {

}
