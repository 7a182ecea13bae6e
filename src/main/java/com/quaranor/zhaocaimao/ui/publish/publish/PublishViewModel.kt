/*
 * Holds the state of a publish form (title, content, dates, categories, city and a media list) and
 * writes it into one PublishDataBean that is sent through the repository. Each change method
 * writes its field and then calls checkoutData, which recomputes mPublishBtnStatus, so edits must
 * go through these setters for the button to follow them. The media list in uploadData always ends
 * with a MoreItemBean add cell, and updateData rebuilds it and sets publishType from the first
 * item. postPublishData and postDraftData walk that list, upload local files or reuse server URLs,
 * fill in the city from CitySelect if none was picked, then send the bean.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import com.quaranor.zhaocaimao.ui.publish.video.VideoInfoBean
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublishViewModel(private val repository: PublishRepository) : BaseViewModel() {


    /**
     * Media items shown in the grid plus the trailing MoreItemBean add cell; updateData changes
     * this list instance in place, so observers receive the same object again.
     */
    val uploadData: MutableLiveData<MutableList<Any>> = MutableLiveData()
    val mSelectIndustryCategoryList = MutableLiveData<List<IndustryCategoryItemBean>>()
    /**
     * Text such as 共2天 produced by calculationTime; it stays unset until both dates are chosen.
     */
    var mCountTime = MutableLiveData<String>()
    /**
     * Request body shared by every change method and by both send paths; its fields fill up over
     * time and are not rebuilt for each send.
     */
    var mPublishDataBean = PublishDataBean()
    var mPublishBtnStatus = MutableLiveData<Boolean>()
    var mInfoId: String = ""

    val marketData = MutableLiveData<PublishDataBean>()

    val mMatchDataCategoryLiveData: MutableLiveData<List<IndustryCategoryItemBean>> =
        MutableLiveData()
    val mCategoryList: MutableList<IndustryCategoryItemBean> = ArrayList()
    val mCategoryListLiveData: MutableLiveData<List<IndustryCategoryItemBean>> = MutableLiveData()
    /**
     * Full items from the last changeEnterpriseClassification call, while the bean keeps only
     * their ids.
     */
    var mSelectData: List<IndustryCategoryItemBean>? = null
    /**
     * Kept as Date so calculationTime can subtract milliseconds; the bean only receives their
     * toString text.
     */
    var mEndTime: Date? = null
    var mStartTime: Date? = null

    var mEditData: FeedItemDataBean? = null

    init {
        // Seeds the list with only the add cell, so checkoutData counts no real media at the
        // start.
        val listOf = mutableListOf<Any>().also {
            it.add(MoreItemBean().apply {
                type = 0
            })
        }
        uploadData.value = listOf//初始赋值数据
    }

    /**
     * Null and empty strings both return false.
     */
    private fun isValid(str: String?): Boolean {
        return ! TextUtils.isEmpty(str)
    }

    /*
   * 检查数据合法性
   */
    fun checkoutData() {

        val titleIsValid = isValid(mPublishDataBean.title)

        // A list of ids, not a boolean; it is tested for emptiness below.
        val categoryIsValid = mPublishDataBean.categoryArr

        val evidenceListIsValid = uploadData.value

        val contentIsValid = isValid(mPublishDataBean.content)

        val isLocation = isValid(mPublishDataBean.cityName)

        // The button is enabled only when title, content, city and at least one category id are
        // all present and the media list holds more than the "+" cell. Blank-only strings count as present,
        // because TextUtils.isEmpty checks length only.
        mPublishBtnStatus.value =
            titleIsValid &&
                    contentIsValid && !categoryIsValid.isNullOrEmpty() &&
                    isLocation &&
                    evidenceListIsValid != null && evidenceListIsValid.any { it !is MoreItemBean }
    }

    /*
   * 修改标题
   */

    fun changeTitle(title: String) {
        mPublishDataBean.title = title
        checkoutData()
    }

    /*
   * 修改内容
   */
    fun changeContent(content: String) {
        mPublishDataBean.content = content
        checkoutData()
    }

    /*
   * 修改开始时间
   */
    fun changeStartTime(time: Date) {
        mStartTime = time
        // Stored in the fixed Date.toString format, rendered in the default time zone.
        mPublishDataBean.startDate = time.toString()
        // Recomputes the day count whenever either date changes; checkoutData is not called, so
        // dates never affect the button.
        calculationTime()
    }

    fun changeEndTime(time: Date) {
        mEndTime = time
        mPublishDataBean.endDate = time.toString()
        calculationTime()
    }

    private fun calculationTime() {
        // Does nothing until both dates are set.
        if (mStartTime != null && mEndTime != null) {
            val end = mEndTime?.time!!
            val begin = mStartTime?.time!!

            // Dividing milliseconds by 24, 60, 60 and 1000 gives whole days, truncated toward
            // zero: 172,800,000 ms becomes 7,200,000, then 120,000, 2,000 and 2, shown as 共2天. An
            // end before the start gives a negative count.
            val between = (end - begin) / 24
            val day: Long = 60
            val s = between / day / day / 1000
            mCountTime.value = "共${s}天"
        }
    }


    fun changeEnterpriseClassification(list: List<IndustryCategoryItemBean>) {
        mSelectData = list
        // Only ids go into the bean; an empty list leaves categoryArr empty and so disables the
        // button.
        val strIds: MutableList<String> = ArrayList()
        list.forEach {
            strIds.add(it.id)
        }
        mPublishDataBean.categoryArr = strIds
        checkoutData()
    }


    /**
     * Without a city only the display name changes, and any earlier cityId, lat and lon stay in
     * place.
     */
    fun changeLocation(location: String, city: CityDataItemBean? = null) {
        mPublishDataBean.cityName = location
        city?.let {
            mPublishDataBean.cityId = it.cityId
            mPublishDataBean.lat = it.lat
            mPublishDataBean.lon = it.lon
        }

        checkoutData()
    }


    fun updateData(list: List<Any>) {
        // Reuses the current list instance: it is cleared, refilled and given a fresh add cell at
        // the end, so callers pass media without that cell.
        val curMutableList = uploadData.value
        curMutableList?.clear()
        list.forEach {
            curMutableList?.add(it)
        }
        curMutableList?.add(MoreItemBean().apply {
            type = 0
        })

        // postValue delivers later, but checkoutData below reads the already changed list
        // directly, so the button updates at once.
        uploadData.postValue(curMutableList)
        // Clears uploaded picture URLs because the media set changed; the send paths add them
        // again from the list.
        if (mPublishDataBean.picArr == null) {
            mPublishDataBean.picArr = ArrayList()
        } else {
            mPublishDataBean.picArr?.clear()
        }
        // Only the first item decides the type: ImageInfoBean sets both fields to 1 and
        // VideoInfoBean sets both to 2, while an empty list or any other type keeps the old
        // values.
        list.firstOrNull()?.run {
            if (this is ImageInfoBean) {
                mPublishDataBean.publishType = "1"
                mPublishDataBean.mediaType = "1"
                list.forEach {
                }
            } else if (this is VideoInfoBean) {
                mPublishDataBean.publishType = "2"
                mPublishDataBean.mediaType = "2"
                list.forEach {
                }
            }
        }
        checkoutData()
    }


    /**
     * @description  市场行情
     */
    fun requestMarketData(categoryId: String, infoId: String) {
        // The repository call runs on IO and the LiveData is set on Main; any result other than
        // Success publishes null.
        viewModelScope.launch(Dispatchers.Main) {
            val resultBean = withContext(Dispatchers.IO) {
                repository.getMarketResult(categoryId, infoId)
            }
            if (resultBean is ResultBean.Success) {
                marketData.value = resultBean.data
            } else {
                marketData.value = null
            }
        }
    }

    /**
     * Codes set by postPublishData: 1 in progress, 2 published, 3 publish failed, 4 edited, 5 edit
     * failed.
     */
    val mPublishStatus = MutableLiveData<Int>()

    fun postPublishData(editFlag: Boolean = false) {
        // Blocks a second call while the status is 1; viewModelScope runs on
        // Dispatchers.Main.immediate, so a call from the main thread sets 1 before launch returns.
        if (mPublishStatus.value != 1) {
            viewModelScope.launch {
                mPublishStatus.value = 1
                withContext(Dispatchers.IO) {
                    // Each BaseBean with a local path is uploaded, and one with only a server URL
                    // is reused; the add cell and other types are skipped, and uploads run one
                    // after another.
                    uploadData.value?.forEach {
                        if (it is BaseBean && ! it.localPath.isNullOrBlank()) {
                            //上传文件
                            val resultBean =
                                repository.uploadFile(it.localPath ?: "", mPublishDataBean.publishType)
                            if (resultBean is ResultBean.Success && ! resultBean.data.isNullOrBlank()) {
                                // Any publishType other than 1 is treated as video, and each
                                // result overwrites videoUrl, so the last one wins.
                                if (mPublishDataBean.publishType == "1") {//图片
                                    mPublishDataBean.picArr?.add(resultBean.data ?: "")
                                } else {//视频
                                    mPublishDataBean.videoUrl = resultBean.data ?: ""
                                    ToastUtils.toast("上传视频成功")
                                }
                            } else {
                                // A failed upload only shows a toast; the loop goes on and the
                                // request is still sent without that file.
                                ToastUtils.toast("上传失败")
                            }
                        } else if (it is BaseBean && ! it.serverUrl.isNullOrBlank()) {
                            //添加已经上传过的数据
                            if (mPublishDataBean.publishType == "1") {//图片
                                mPublishDataBean.picArr?.add(it.serverUrl ?: "")
                            } else {//视频
                                mPublishDataBean.videoUrl = it.serverUrl ?: ""
                            }
                        }
                    }
                }
                // The city picked in changeLocation() is sent; CitySelect only fills in when none
                // was picked.
                if (mPublishDataBean.cityId.isBlank()) {
                    mPublishDataBean.lat = CitySelect.mCurrentCityData.lat
                    mPublishDataBean.lon = CitySelect.mCurrentCityData.lon
                    mPublishDataBean.cityId = CitySelect.mCurrentCityData.cityId
                }

                // editFlag chooses the edit call over the publish call, and both receive the same
                // bean.
                val resultBean = withContext(Dispatchers.IO) {
                    if (editFlag) {
                        repository.putEditDataResult(mPublishDataBean)
                    } else {
                        repository.putPublishDataResult(mPublishDataBean)
                    }
                }
                // Success also needs non-blank data, so a Success with empty data counts as
                // failure.
                if (resultBean is ResultBean.Success && ! resultBean.data.isNullOrBlank()) {
                    if (editFlag) {
                        mPublishStatus.value = 4
                        ToastUtils.toast("编辑成功")
                        // An edit success returns early, leaving mInfoId and the saved publish id
                        // unchanged.
                        return@launch
                    }
                    mInfoId = resultBean.data.toString()
                    SPUtils.put("SP_KEY_PUBLISH_ID", resultBean.data ?: "")
                    ToastUtils.toast("发布成功")
                    mPublishStatus.value = 2
                } else {
                    if (editFlag) {
                        // An edit failure sets 5 without a toast, unlike a publish failure.
                        mPublishStatus.value = 5
                    } else {
                        mPublishStatus.value = 3
                        ToastUtils.toast("发布失败")
                    }

                }
            }
        } else {
            ToastUtils.toast("正在发布中，请稍后")
        }
    }


    fun postDraftData() {
        // A draft is saved only if the title or the content has non-whitespace text; otherwise
        // nothing happens and no toast is shown.
        if (! mPublishDataBean.title.isNullOrBlank() || ! mPublishDataBean.content.isNullOrBlank()) {
            // GlobalScope is not cancelled when the ViewModel is cleared, so the save can finish
            // after the screen closes.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    // The same upload-or-reuse pass as in postPublishData.
                    uploadData.value?.forEach {
                        if (it is BaseBean && ! it.localPath.isNullOrBlank()) {
                            //上传文件
                            val resultBean =
                                repository.uploadFile(it.localPath ?: "", mPublishDataBean.publishType)
                            if (resultBean is ResultBean.Success && ! resultBean.data.isNullOrBlank()) {
                                if (mPublishDataBean.publishType == "1") {//图片
                                    mPublishDataBean.picArr?.add(resultBean.data ?: "")
                                } else {//视频
                                    mPublishDataBean.videoUrl = resultBean.data ?: ""
                                    ToastUtils.toast("上传视频成功")
                                }
                            } else {
                                ToastUtils.toast("上传失败")
                            }
                        } else if (it is BaseBean && ! it.serverUrl.isNullOrBlank()) {
                            //添加已经上传过的数据
                            if (mPublishDataBean.publishType == "1") {//图片
                                mPublishDataBean.picArr?.add(it.serverUrl ?: "")
                            } else {//视频
                                mPublishDataBean.videoUrl = it.serverUrl ?: ""
                            }
                        }
                    }
                }
                // The same fallback to CitySelect's current city as in publishing.
                if (mPublishDataBean.cityId.isBlank()) {
                    mPublishDataBean.lat = CitySelect.mCurrentCityData.lat
                    mPublishDataBean.lon = CitySelect.mCurrentCityData.lon
                    mPublishDataBean.cityId = CitySelect.mCurrentCityData.cityId
                }

                val resultBean = withContext(Dispatchers.IO) {
                    repository.postDraftData(mPublishDataBean)
                }
                if (
                    resultBean is ResultBean.Success &&
                    ! resultBean.data.isNullOrBlank()
                ) {
                    // The returned draft id is stored under SP_KEY_DRAFT_ID; the outcome is
                    // reported only through toasts, not through LiveData.
                    SPUtils.put("SP_KEY_DRAFT_ID", resultBean.data ?: "")
                    ToastUtils.toast("存草稿成功")
                } else {
                    ToastUtils.toast("存草稿失败")
                }
            }
        }
    }

    /**
     * parentId defaults to "1"; the result replaces mCategoryListLiveData, or null on failure, and
     * matchData searches that value.
     */
    fun getCategoryList(parentId: String = "1") {

        viewModelScope.launch(Dispatchers.Main) {

            val resultBean = withContext(Dispatchers.IO) {
                repository.getCategoryList(parentId)
            }
            if (resultBean is ResultBean.Success) {
                mCategoryListLiveData.value = resultBean.data
            } else {
                mCategoryListLiveData.value = null
            }

        }
    }

    /**
     * @description  上传文件
     */
    private fun uploadFile(path: String) {
        // Uploads one file and stores its URL in the bean according to publishType, showing a
        // toast for each outcome.
        viewModelScope.launch {

            withContext(Dispatchers.IO) {
                val uploadFile = repository.uploadFile(path, mPublishDataBean.publishType)
                if (uploadFile is ResultBean.Success && ! uploadFile.data.isNullOrBlank()) {
                    if (mPublishDataBean.publishType == "1") {//图片
                        mPublishDataBean.picArr?.add(uploadFile.data ?: "")
                        ToastUtils.toast("上传图片成功")
                    } else {//视频
                        mPublishDataBean.videoUrl = uploadFile.data ?: ""
                        ToastUtils.toast("上传视频成功")
                    }
                } else {
                    ToastUtils.toast("上传失败")
                }

            }
        }
    }

    fun getPublishLoad() {
        viewModelScope.launch {

            withContext(Dispatchers.IO) {
                repository.getPublishLoad("") is ResultBean.Success
            }
        }
    }

    /**
     * @description  标签匹配
     */
    fun matchData(keyWord: String) {
        // Case-sensitive prefix match kept in list order; an empty keyword matches every item, and
        // a null category list gives an empty result.
        val categoryList: MutableList<IndustryCategoryItemBean> = ArrayList()
        mCategoryListLiveData.value?.forEach {
            if (it.title.startsWith(keyWord)) {
                categoryList.add(it)
            }
        }
        mMatchDataCategoryLiveData.value = categoryList
    }

}
