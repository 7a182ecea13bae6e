/*
 * Backs a payment screen: it loads the account balance and the price of publishing an item, then
 * submits the payment, exposing each result through LiveData. Each request runs on Dispatchers.IO
 * inside viewModelScope and posts its outcome on the main thread. A failed request posts null, so
 * observers must handle null as failure. Set mInfoId before querying, and let the needed amount
 * load before pay(), which reads it.
 */
package com.quaranor.zhaocaimao.ui.pay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayViewModel constructor(private val repository: PayRepository) : BaseViewModel() {

    /**
     * Optional item id; when null, the infoId key is left out of the query params.
     */
    var mInfoId: String? = null
    val mPaymentBalance = MutableLiveData<PaymentBalance>()
    val mNeedAmount = MutableLiveData<PaymentBalance>()
    val mPayStatus = MutableLiveData<String>()

    /**
     * 查询余额和发布信息需要的金额
     */
    fun getPayAmountAndAmount() {
        viewModelScope.launch{
            // Both requests start at once and run concurrently; neither LiveData is updated until
            // both have finished.
            val amountResult = async(Dispatchers.IO) {
                val params = mutableMapOf<String, String>()
                repository.queryAmount(params)
            }
            val needAmountResult = async(Dispatchers.IO) {
                val params = mutableMapOf<String, String>()
                mInfoId?.let {
                    params["infoId"] = it
                }
                repository.queryNeedAmount(params)}
            val aResult = amountResult.await()
            val naResult = needAmountResult.await()
            // Results are all-or-nothing: if either call fails, both LiveData get null, discarding
            // a successful balance as well.
            if(naResult is ResultBean.Success && aResult is ResultBean.Success){
                mPaymentBalance.value = aResult.data
                mNeedAmount.value = naResult.data
            }else{
                mPaymentBalance.value = null
                mNeedAmount.value = null
            }
        }
    }

    /**
     * 查询余额
     */
    fun getPaymentBalance() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mutableMapOf<String, String>()
                repository.queryAmount(params)
            }
            if (result is ResultBean.Success) {
                mPaymentBalance.value = result.data
            } else {
                mPaymentBalance.value = null
            }
        }
    }

    /**
     * 查询发布信息需要的金额
     */
    fun queryNeedAmount() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mutableMapOf<String, String>()
                mInfoId?.let {
                    params["infoId"] = it
                }
                repository.queryNeedAmount(params)
            }
            if (result is ResultBean.Success) {
                mNeedAmount.value = result.data
            } else {
                mNeedAmount.value = null
            }
        }
    }

    /**
     * 支付
     */
    fun pay() {
        // Params are built on the caller's thread before launch, so they capture mInfoId and
        // mNeedAmount as they are when pay() is called.
        val params = mutableMapOf<String, String>()
        // The infoId and amount keys are added only for a non-empty mInfoId; otherwise pay is sent
        // with an empty map. The amount is the price queried from market/pay/amount.
        if(!mInfoId.isNullOrEmpty()) {
            params["infoId"] = mInfoId?:""
            // Becomes an empty string if the needed amount was never loaded or its query failed.
            params["amount"] = mNeedAmount.value?.amount ?: ""
        }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.pay(params)
            }
            if (result is ResultBean.Success) {
                // A success posts the repository's status string; any failure posts null instead.
                mPayStatus.value = result.data
            } else {
                mPayStatus.value = null
            }
        }
    }

}
