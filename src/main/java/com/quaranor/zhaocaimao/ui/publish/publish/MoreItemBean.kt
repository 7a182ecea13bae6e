/*
 * Item type rendered by MoreItemHolder, adding an id to BaseBean.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean

data class MoreItemBean(val id: String = "") : BaseBean()
