package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

//空的占位高度
@JsonClass(generateAdapter = true)
class MainListGapBean {

}
