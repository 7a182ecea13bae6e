package com.quaranor.zhaocaimao.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /** A message for the screen to show, e.g. a server or error text. */
    val mMsg = MutableLiveData<String>()

    /** Starts block on viewModelScope (main thread), cancelled when the ViewModel is cleared. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
