/*
 * Runs the screen for composing a publish entry: title, content, media, start and end dates,
 * industry categories and a city. Each input is pushed into PublishViewModel through its change
 * calls, and startObserve reacts to the view model's LiveData to offer a saved draft, refresh the
 * media grid, show the countdown, enable the publish button and leave the screen once publishing
 * ends. initData picks edit mode, which prefills from the intent extras through setMarketData, or
 * new mode, which asks for a draft by the id kept in SPUtils. Adding media first needs storage
 * permission and then adds PublishFragment on top of the screen.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.city.CityDataConvert
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.NormalDialog
import com.quaranor.zhaocaimao.view.dialog.PublishNoticeDialog
import com.quaranor.zhaocaimao.view.dialog.ToastDialog
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.quaranor.zhaocaimao.view.wheel.WheelDatePicker
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import java.io.IOException
import java.util.Date

/**
 * ARouter opens this screen by this path; the select-city screen is opened the same way and
 * returns its result to onActivityResult.
 */
@Route(path = "/jump/publish")
class PublishActivity : BaseVMActivity<PublishViewModel>(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    override fun getLayoutResId(): Int = R.layout.activity_publish

    /**
     * Set up in initView over the view model's uploadData list; the uploadData observer only calls
     * notifyDataSetChanged on it.
     */
    private var mSelectImageAdapter: SugarAdapter? = null
    private var mSelectLocationAdapter: SugarAdapter? = null

    /**
     * Koin supplies the view model lazily on first access, so every use shares one instance.
     */
    val mViewModel: PublishViewModel by viewModel()
    /**
     * Built in initView and shown while the publish status is 1; statuses 2 and 3 dismiss it.
     */
    private var toastDialog: ToastDialog? = null
    /**
     * A TypeToken is needed because the generic ArrayList type is erased at runtime, and Gson must
     * know the element type to build IndustryCategoryItemBean objects.
     */
    private fun getInnerData(context: Context, path: String): List<IndustryCategoryItemBean> {
        val value = getAssetsData(context, path)
        return Gson().fromJson(
            value, object : TypeToken<ArrayList<IndustryCategoryItemBean>>() {}.type
        )
    }

    /**
     * 获取assets中的json文件
     */
    private fun getAssetsData(context: Context, path: String): String {
        // An IOException is logged and leaves data at its initial value, so callers get a string
        // in every case.
        var data = ""
        try {
            val router = context.assets.open(path)
            // Sizes the buffer from available(), reads once and decodes the bytes with Kotlin's
            // String(ByteArray), which uses UTF-8.
            val size = router.available()
            val buffer = ByteArray(size)
            router.read(buffer)
            router.close()
            data = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(CityDataConvert.javaClass.name, e.message!!)
        }
        return data
    }

    /**
     * Fills the view model and the views from one PublishDataBean; initData calls it in edit mode
     * and the draft dialog's positive button calls it with the draft. A null bean changes nothing.
     */
    fun setMarketData(mPublishDataBean: PublishDataBean?) {
        if (mPublishDataBean == null) return
        mPublishDataBean.categoryArr?.let {
            if (it.isNotEmpty()) {
                val industryData = getInnerData(this, "cate.json")
                val mList = mutableListOf<IndustryCategoryItemBean>()
                // Each categoryArr entry is checked against each category in cate.json by id or by
                // title, so the order follows categoryArr. If categoryArr is ["3", "Food"] and one
                // category has id "3" and title "Food", that category is added twice.
                for (temp in it) {
                    for (data in industryData) {
                        if (temp == data.id || temp == data.title) mList.add(data)
                    }
                }
                if (mList.isNotEmpty()) {
                    mViewModel.changeEnterpriseClassification(mList)
                    // Joins the titles with "  |   " and puts no separator after the last one, so
                    // titles A and B give "A  |   B"; the label falls back to "行业分类" only when the
                    // joined text is empty.
                    val categoryStr = StringBuilder()
                    mList.forEachIndexed { index, data ->
                        categoryStr.append(data.title)
                        if (index != mList.size - 1) {
                            categoryStr.append("  |   ")
                        }
                    }
                    findViewById<TextView>(R.id.publish_industry_category_text).text =
                        if (categoryStr.isEmpty()) "行业分类" else categoryStr.toString()
                }
            }
        }

        // Each server URL is wrapped in an ImageInfoBean with only serverUrl set, which the media
        // grid shows as an item already on the server.
        mPublishDataBean.picArr?.let {
            if (it.isNotEmpty()) {
                val mList = mutableListOf<ImageInfoBean>()
                for (temp in it) {
                    val item = ImageInfoBean()
                    item.serverUrl = temp
                    mList.add(item)
                }
                mViewModel.updateData(mList)
            }
        }
        // Copies the four text fields into the view model's own bean; the categories and pictures
        // above were sent through their own view model calls.
        mViewModel.mPublishDataBean.let {
            it.title = mPublishDataBean.title
            it.content = mPublishDataBean.content
            it.infoId = mPublishDataBean.infoId
            it.cityName = mPublishDataBean.cityName
        }
        // Setting the text also fires the textWatcher from initView, which sends the trimmed title
        // to changeTitle again.
        findViewById<EditText>(R.id.publish_title_input).setText(
            mPublishDataBean.title, TextView.BufferType.EDITABLE
        )
        findViewById<EditText>(R.id.publish_content_input).setText(
            mPublishDataBean.content, TextView.BufferType.EDITABLE
        )
        // Builds a new single-item adapter with a CityDataItemBean that has only its name,
        // replacing any city shown before.
        if (!mViewModel.mPublishDataBean.cityName.isNullOrBlank()) {
            val item = CityDataItemBean()
            item.name = if (mViewModel.mPublishDataBean.cityName.isNullOrBlank()) "" else
                mViewModel.mPublishDataBean.cityName.toString()
            val adapter = SugarAdapter.Builder.with(mutableListOf(item))
                .add(PublishLocationItemHolder::class.java).build()
            findViewById<RecyclerView>(R.id.publish_location_recycler_view).apply {
                this.adapter = adapter
            }
            adapter.notifyDataSetChanged()
        }
        // Runs only after every view model field above has been set.
        mViewModel.checkoutData()
    }

    override fun initView() {
        initTitleBar("发布")
        initFloatView()
        // Five media tiles per row.
        val gridLayoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.publish_recycler_view).apply {
            layoutManager = gridLayoutManager
            // uploadData.value must be non-null when initView runs or the !! throws. The "more"
            // tile's click goes through the permission check before the media picker fragment can
            // open.
            mSelectImageAdapter =
                SugarAdapter.Builder.with(mViewModel.uploadData.value!!).add(
                    OneImageItemHolder::class.java
                ).add(OneVideoItemHolder::class.java).add(
                    MoreItemHolder::class.java,
                    object : SugarHolder.OnCreatedCallback<MoreItemHolder> {
                        override fun onCreated(it: MoreItemHolder) {
                            it.itemView.setOnClickListener {
                                openPublishFragment()
                            }
                        }
                    }).build()
            adapter = mSelectImageAdapter
        }
        // Every text change sends the whole trimmed field, not the changed part, so the view model
        // always holds the latest full title.
        findViewById<EditText>(R.id.publish_title_input).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeTitle(
                    findViewById<EditText>(R.id.publish_title_input).text.toString().trim()
                )
            }
        }
        findViewById<EditText>(R.id.publish_content_input).textWatcher {
            onTextChanged { _, _, _, _ ->

                mViewModel.changeContent(
                    findViewById<EditText>(R.id.publish_content_input).text.toString().trim()
                )
            }
        }
        findViewById<TextView>(R.id.publish_start_time).setOnClickListener {
            val wheelDatePicker = WheelDatePicker(this@PublishActivity)
            wheelDatePicker.setOnDateSelectedListener(object :
                WheelDatePicker.OnDateSelectedListener {
                override fun onDateSelected(date: Date) {
                    // Keeps the date part before the first space, then drops its first five
                    // characters. With a locale string shaped like "yyyy-M-d h:mm:ss", this
                    // removes the four-digit year and its separator and leaves month and day. A
                    // date part shorter than five characters is shown as it is.
                    val selectDate = date.toLocaleString().split(" ").firstOrNull()
                    findViewById<TextView>(R.id.publish_start_time).text =
                        if (selectDate != null && selectDate.length >= 5) selectDate.subSequence(5, selectDate.length) else selectDate
                    findViewById<TextView>(R.id.publish_start_time).setTextColor(
                        Color.parseColor(
                            "#333333"
                        )
                    )
                    // The view model gets the full Date even though the label shows only the month
                    // and day part.
                    mViewModel.changeStartTime(date)
                }
            })
            wheelDatePicker.show()
        }
        findViewById<TextView>(R.id.publish_end_time).setOnClickListener {
            val wheelDatePicker = WheelDatePicker(this@PublishActivity)
            wheelDatePicker.setOnDateSelectedListener(object :
                WheelDatePicker.OnDateSelectedListener {
                override fun onDateSelected(date: Date) {
                    // Same trimming as for the start time: the date part before the first space,
                    // minus its first five characters when it has at least five.
                    val selectDate = date.toLocaleString().split(" ").firstOrNull()
                    findViewById<TextView>(R.id.publish_end_time).text =
                        if (selectDate != null && selectDate.length >= 5) selectDate.subSequence(5, selectDate.length) else selectDate
                    findViewById<TextView>(R.id.publish_end_time).setTextColor(
                        Color.parseColor(
                            "#333333"
                        )
                    )
                    mViewModel.changeEndTime(date)
                }
            })
            wheelDatePicker.show()
        }

        // The dialog opens with the current selection from mSelectData; the callback stores the
        // new list and rebuilds the label with the same join as setMarketData.
        findViewById<LinearLayout>(R.id.publish_industry_category).setOnClickListener {
            IndustryCategoryFragment.show(
                it.context as FragmentActivity, mViewModel.mSelectData
            ) { mList ->
                mViewModel.changeEnterpriseClassification(mList)
                val categoryStr = StringBuilder()
                mList.forEachIndexed { index, data ->
                    categoryStr.append(data.title)
                    if (index != mList.size - 1) {
                        categoryStr.append("  |   ")
                    }
                }
                findViewById<TextView>(R.id.publish_industry_category_text).text =
                    if (categoryStr.isEmpty()) "行业分类" else categoryStr.toString()
            }
        }

        findViewById<LinearLayout>(R.id.publish_add_location).setOnClickListener {
            // Request code 9 must match the check in onActivityResult, and the string extra tells
            // the city screen where it was opened from.
            ARouter.getInstance().build("/jump/selectCity")
                .withString("PATH_ACTIVITY_KEY", "publish_activity")
                .navigation(this@PublishActivity,
                    9)
        }
        findViewById<RecyclerView>(R.id.publish_location_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@PublishActivity).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        }
        // The notice dialog appears once per install: the flag is saved as soon as the dialog is
        // shown, not when it is closed.
        if (SPUtils.get("SP_KEY_PUBLISH_DIALOG", false) != true) {
            PublishNoticeDialog(this@PublishActivity).show()
            SPUtils.put("SP_KEY_PUBLISH_DIALOG", true)
        }
        toastDialog = ToastDialog(this@PublishActivity).apply {
            setTitleText("正在发布中")
            setImage(R.drawable.pay_toast_icon)
        }

        //发布
        findViewById<Button>(R.id.btn_publish).setOnClickListener {
            // A non-null mEditData with a non-blank id means edit mode, which posts with true; any
            // other case posts as a new entry.
            if (!(mViewModel.mEditData != null && !mViewModel.mEditData!!.id.isNullOrBlank())) {
                mViewModel.postPublishData()
            } else {
                mViewModel.postPublishData(true)
            }
        }
    }

    override fun initData() {
        // A missing extra leaves mEditData null, which leads to the draft request below.
        mViewModel.mEditData = intent.extras?.getParcelable("PATH_ACTIVITY_KEY")
        if (mViewModel.mEditData != null && !mViewModel.mEditData!!.id.isNullOrBlank()) {
            val data = PublishDataBean()
            data.title = mViewModel.mEditData!!.title
            data.content = mViewModel.mEditData!!.content
            data.infoId = mViewModel.mEditData!!.id
            data.cityName = mViewModel.mEditData!!.address
            // Only tags with a non-null industryId add to categoryArr; setMarketData then matches
            // these ids against cate.json.
            data.categoryArr = mutableListOf<String>().apply {
                mViewModel.mEditData!!.tagList?.forEach { one: TagDataBean ->
                    one.industryId?.let { id -> this.add(id) }
                }
            }
            // Cast to MutableList<String>? so it can be assigned to picArr.
            data.picArr = mViewModel.mEditData!!.picArr as MutableList<String>?
            setMarketData(data)
        } else {
            // With no stored draft id, SPUtils returns the default empty string given here.
            mViewModel.requestMarketData(
                "1", SPUtils.get("SP_KEY_DRAFT_ID", "") as String
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * The tag check stops a second PublishFragment from being added when permission is granted
     * again or the tile is tapped twice.
     */
    private fun addPublishFragment() {
        if (supportFragmentManager.findFragmentByTag("PublishFragment") != null) return
        supportFragmentManager.beginTransaction().add(
            R.id.publish_fragment, PublishFragment(),
            "PublishFragment"
        ).commitAllowingStateLoss()

    }

    /**
     * The draft prompt shows only for a non-null result that has a title or content. Cancel clears
     * the stored draft id so it isn't offered again; the positive button fills the form through
     * setMarketData.
     */
    override fun startObserve() {
        mViewModel.marketData.observe(this, { result: PublishDataBean? ->
            if (result != null && (!result.title.isNullOrBlank() || !result.content.isNullOrBlank())) NormalDialog.Builder(
                this
            ).setCancelable(false).setTitle("温馨提示")
                .setTitleLayoutParams(LinearLayout.LayoutParams(10, 100))
                .setMessage("您上次在该类目发布过信息哦")
                .setSubMessage("是否填入上次信息")
                .setNegativeButton("取消") { _, _ ->
                    SPUtils.put("SP_KEY_DRAFT_ID", "")
                }.setPositiveButton("提交") { _, _ ->
                    setMarketData(result)
                }.create().show()
        })
        mViewModel.uploadData.observe(this, {
            mSelectImageAdapter?.notifyDataSetChanged()
        })
        // Status 1 shows the progress dialog with -1L. Status 2 finishes and opens the pay route
        // with mInfoId, status 3 finishes after dismissing, 4 and 5 finish without dismissing, and
        // other values do nothing.
        mViewModel.mPublishStatus.observe(this, {
            when (it) {
                1 -> {
                    toastDialog?.show(-1L)
                }
                2 -> {
                    toastDialog?.dismiss()
                    finish()
                    //需要支付
                    ARouter.getInstance().build("/jump/pay")
                        .withString("PATH_ACTIVITY_KEY", mViewModel.mInfoId).navigation()
                }
                3 -> {
                    toastDialog?.dismiss()
                    finish()
                }
                4, 5 -> {
                    finish()
                }
                else -> {
                }
            }
        })
        // The countdown label is hidden until the first value arrives; after that it stays
        // visible.
        mViewModel.mCountTime.observe(this, {
            findViewById<TextView>(R.id.publish_count_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.publish_count_time).text = it
        })
        // The publish button is enabled only while the view model reports it as usable.
        mViewModel.mPublishBtnStatus.observe(this, {
            findViewById<Button>(R.id.btn_publish).isEnabled = it
        })
    }

    /**
     * EasyPermissions calls this after a grant; the request code is not checked because only one
     * request, code 0, is made.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.toast("用户授权成功")
        addPublishFragment()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.toast("用户授权失败");
        // The settings dialog is shown only when a permission is permanently denied, because the
        // system won't ask again and the user must change it in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) AppSettingsDialog.Builder(
            this
        ).setThemeResId(R.style.AppSettingsDialog).setTitle("需要相册权限")
            .setRationale("没有相册权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。").build().show()
    }

    override fun onRationaleAccepted(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示选择了继续申请权限")
    }

    override fun onRationaleDenied(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示依然选择了残忍拒绝")
    }

    /**
     * Both storage permissions must be granted before the media picker fragment is added; if they
     * are already held, the fragment is added at once.
     */
    private fun requiresPermission() {
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (EasyPermissions.hasPermissions(this, *perms)) {
            ToastUtils.toast("已经授权")
            addPublishFragment()
        } else EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, 0, *perms)
                .setRationale("应用需要访问相册权限哦").setTheme(R.style.PermissionsTheme).build()
        )

    }


    private fun initFloatView() {
    }

    fun openPublishFragment() {
        requiresPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // EasyPermissions needs the raw results to call back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open PublishFragment and stays on the screen; only without it does
        // the activity close.
        val fragment = supportFragmentManager.findFragmentByTag("PublishFragment")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        } else {
            super.onBackPressed()
            // Only new entries are saved as a draft on leaving; edit mode saves nothing.
            if (!(mViewModel.mEditData != null && !mViewModel.mEditData!!.id.isNullOrBlank())) {
                mViewModel.postDraftData()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the result code the city screen uses to return a choice; any other result, such as
        // a cancel, changes nothing.
        if (requestCode == 9 && resultCode == 10) {
            val cityBean = data?.extras?.get("PATH_ACTIVITY_KEY") as? CityDataItemBean
            // A missing or wrong-typed extra gives a null cityBean, and the view model then gets
            // an empty city name.
            val city = cityBean?.name ?: ""
            mViewModel.changeLocation(city, cityBean)
            // A new single-item adapter replaces the old one, so only the latest chosen city is
            // shown.
            val adapter = SugarAdapter.Builder.with(mutableListOf(cityBean)).add(PublishLocationItemHolder::class.java).build()
            findViewById<RecyclerView>(R.id.publish_location_recycler_view).apply {
                this.adapter = adapter
            }
            adapter.notifyDataSetChanged()
        }
    }
}
