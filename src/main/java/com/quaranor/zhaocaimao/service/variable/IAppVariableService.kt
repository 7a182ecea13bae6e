/*
 * Declares the ARouter provider contract for app-wide variables: a first-publish flag and two
 * refresh signals, each exposed as a LiveData to observe plus a setter to raise it.
 */
package com.quaranor.zhaocaimao.service.variable

import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.facade.template.IProvider

interface IAppVariableService: IProvider {


    /**
     * 获取App进程里面的变量
     */
    fun getAppProcessVariableService()

    /**
     * 是否是第一次打开发布页
     */
    fun getFirstPublishPage(): Boolean
    fun setFirstPublishPage(firstPublishPage: Boolean)

    /**
     * 实名认证行为
     */
    fun refreshAuthenticationList(): LiveData<Boolean>

    /**
     * 设置里面刷新个人实名列表数据展示
     */
    fun setRefreshAuthenticationList(refresh: Boolean)

    /**
     * 获取是否刷新个人中心
     */
    fun refreshPersonalData(): LiveData<Boolean>

    /**
     * 设置是否刷新个人中心
     */
    fun setRefreshPersonalData(refresh: Boolean)

}

/**
 * Callers raise the refresh flags by assignment.
 */
var IAppVariableService.refreshPersonalData: Boolean
    get() = refreshPersonalData().value == true
    set(value) = setRefreshPersonalData(value)

/**
 * Reads false when nothing has been posted, since null fails the == true test. Because the setter
 * posts its value, a read straight after an assignment may still see the old value.
 */
var IAppVariableService.refreshAuthenticationList: Boolean
    get() = refreshAuthenticationList().value == true
    set(value) = setRefreshAuthenticationList(value)
