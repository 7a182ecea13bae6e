package com.quaranor.zhaocaimao.model

/**
 * Answer bean of an ApiService call whose fields nothing in the app reads.
 */
class OrderHistoryListBean
