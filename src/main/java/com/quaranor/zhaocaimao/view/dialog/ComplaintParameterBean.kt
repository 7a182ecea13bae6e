/*
 * Holds the chosen type id, info id and input text; each may be null but defaults to empty.
 */
package com.quaranor.zhaocaimao.view.dialog

data class ComplaintParameterBean(
    val reportTypeId: String? = "",
    val infoId: String? = "",
    val input: String? = ""
)
