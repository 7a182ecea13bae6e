package com.quaranor.zhaocaimao.ui.publish.publish

/**
 * The post form as sent to market/publish/info, market/update/posts and market/save/user-draft,
 * and as answered by market/query/user-draft. publishType/mediaType: "1" pictures, "2" video.
 */
class PublishDataBean {
    var infoId: String? = null
    var title: String? = null
    var content: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var categoryArr: MutableList<String>? = null
    var picArr: MutableList<String>? = null
    var videoUrl: String = ""
    var publishType: String = ""
    var mediaType: String = ""
    var cityName: String? = null
    var cityId: String = ""
    var lat: String = ""
    var lon: String = ""
}
