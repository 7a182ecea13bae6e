/*
 * A nullable amount string and selection index, returned by both amount queries.
 */
package com.quaranor.zhaocaimao.ui.pay

data class PaymentBalance(
    val amount: String?,
    val defaultSelectItem: Int?
)
