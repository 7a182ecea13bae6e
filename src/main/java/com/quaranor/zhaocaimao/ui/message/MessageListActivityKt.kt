/*
 * Values carried under MESSAGE_TYPE_KEY: MESSAGE_TYPE_MESSAGE selects the center list, and the
 * numeric codes select typed lists.
 */
package com.quaranor.zhaocaimao.ui.message

const val MESSAGE_TYPE_SYS_MESSAGE = "1"
const val MESSAGE_TYPE_VERIFY_MESSAGE = "2"
const val MESSAGE_TYPE_SERVICE_MESSAGE = "3"
const val MESSAGE_TYPE_TRANSACTION_MESSAGE = "4"
const val MESSAGE_TYPE_MESSAGE = "MESSAGE_TYPE_MESSAGE"
const val MESSAGE_TYPE_KEY = "message_type"
