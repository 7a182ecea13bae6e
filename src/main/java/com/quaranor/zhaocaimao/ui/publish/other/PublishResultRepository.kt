package com.quaranor.zhaocaimao.ui.publish.other

import com.quaranor.zhaocaimao.repository.BaseRepository

/**
 * Desc      : 职位发布成功后的Repository
 */
class PublishResultRepository : BaseRepository() {

}
