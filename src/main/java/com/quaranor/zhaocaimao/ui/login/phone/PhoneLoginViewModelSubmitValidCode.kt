package com.quaranor.zhaocaimao.ui.login.phone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PhoneLoginViewModel.submitValidCode() {
    withContext(Dispatchers.IO) {
        // mPhone must be set before calling, or this throws NullPointerException.
        mLoginRepository.getValidCode(mPhone!!)
    }
}
