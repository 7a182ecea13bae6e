package com.quaranor.zhaocaimao.model

/**
 * One pushed message: what the notification shows, and in data the link that a tap opens.
 */
class PushData(val title: String?, val content: String?, val data: String?)
