/*
 * Drives the publish form and its media picker end to end. PublishFlow supplies a fake MediaStore,
 * signs in and opens the form; the tests then type, pick a category and city, and select media
 * through the picker tabs, waiting with AppHost.idleUntil. Screens started for a result are
 * launched from the recorded intent, and their answer is fed back with receiveResult. Results are
 * read back from the form's buttons, grid and toasts. Published or edited posts are re-fetched
 * through the API with post() and compared.
 */
package com.quaranor.zhaocaimao.publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.publish.album.AlbumChangeFragment
import com.quaranor.zhaocaimao.ui.publish.all.AddAllFragment
import com.quaranor.zhaocaimao.ui.publish.photo.AddImageFragment
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity
import com.quaranor.zhaocaimao.ui.publish.video.AddVideoFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.quaranor.zhaocaimao.view.wheel.WheelView
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.net.URL
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale

@RunWith(HostRunner::class)
@Config(qualifiers = "zh-rCN-w400dp-h1400dp")
class PublishTest {

    /**
     * Blocks on the API call and returns the stored post; the !! fails the test if the response
     * has no data.
     */
    private fun post(infoId: String): FeedItemDataBean =
        runBlocking { RetrofitClient.apiService.getBusinessDetail(mapOf("infoId" to infoId)).data!!.postsDetail }

    private fun type(form: PublishActivity, title: String, content: String) {
        form.findViewById<EditText>(R.id.publish_title_input).setText(title)
        form.findViewById<EditText>(R.id.publish_content_input).setText(content)
    }

    private fun pickCategory(form: PublishActivity, title: String) {
        form.findViewById<View>(R.id.publish_industry_category).performClick()
        // Re-reads the fragment on each poll, since the category sheet is added asynchronously by
        // tag.
        val shown = { form.supportFragmentManager.findFragmentByTag("IndustryCategoryFragment")?.view }
        AppHost.idleUntil { shown()?.let { AppHost.texts(it).contains(title) } == true }
        val list = shown()!!
        // Picking a category toggles it, so picking the same one twice clears it.
        AppHost.click(list, title, 1000)
        list.findViewById<View>(R.id.industry_category_confirm).performClick()
        AppHost.idleUntil(1000) { false }
    }

    private fun pickCity(form: PublishActivity, name: String) {
        form.findViewById<View>(R.id.publish_add_location).performClick()
        // Robolectric runs no started activity by itself, so the city picker is launched from the
        // recorded request by hand.
        val request = PublishFlow.started("CitySelectActivity")
        val picker = AppHost.launch(Intent(request))
        AppHost.idleUntil { AppHost.texts(picker.window.decorView).contains(name) }
        AppHost.click(picker.window.decorView, name, 1000)
        // The picker's result code and intent are handed to the form as if the picker had
        // returned, completing the for-result round trip.
        shadowOf(form).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun pickImages(form: PublishActivity, n: Int) {
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_camera)
        // Marks come newest first, so take(n) selects the n newest pictures.
        PublishFlow.click(PublishFlow.selectMarks(form, AddImageFragment::class.java).take(n))
        form.findViewById<View>(R.id.tv_publish_finish).performClick()
        AppHost.idleUntil(2000) { false }
    }

    private fun publishButton(form: PublishActivity) = form.findViewById<Button>(R.id.btn_publish)

    @Test
    fun postWithTitleCategoryCityAndTwoPicturesIsPublishedAndOpensPay() {
        val form = PublishFlow.openForm()
        type(form, "招代理记账客户", "小规模纳税人每月记账报税")
        pickCategory(form, "财税服务")
        // Kept before the city pick so the test can check that the form's pick leaves the shared
        // home city untouched.
        val homeCity = CitySelect.mCurrentCityData
        pickCity(form, "深圳市")
        assertSame("the home tab's city stays", homeCity, CitySelect.mCurrentCityData)
        PublishFlow.addImages(2)
        pickImages(form, 2)
        // 2 pictures plus the trailing "+" cell make 3 grid items.
        assertEquals(3, form.findViewById<RecyclerView>(R.id.publish_recycler_view).adapter!!.itemCount)
        publishButton(form).performClick()
        val pay = PublishFlow.started("PayActivity")
        // Publishing must start payment and close the form.
        assertTrue(form.isFinishing)
        // The pay screen's PATH_ACTIVITY_KEY carries the new post's id, which is used to re-fetch
        // it.
        val post = post(pay.getStringExtra("PATH_ACTIVITY_KEY")!!)
        assertEquals("招代理记账客户", post.title)
        assertEquals("深圳市", post.address)
        // The picked category is stored by its industry id.
        assertEquals(listOf("12"), post.tagList!!.map { it.industryId })
        assertEquals(2, post.picArr!!.size)
        // Downloads each picture URL, so an upload that stored no file fails here.
        post.picArr!!.forEach { assertTrue(URL(it).readBytes().isNotEmpty()) }
    }

    @Test
    fun eachEmptyFieldKeepsPublishOff() {
        val form = PublishFlow.openForm()
        PublishFlow.addImages(1)
        type(form, "标题", "内容")
        pickCategory(form, "工商注册")
        pickCity(form, "杭州市")
        // Every field except media is filled, and the button must still be off.
        assertFalse("no media", publishButton(form).isEnabled)
        pickImages(form, 1)
        assertTrue(publishButton(form).isEnabled)
        // Whitespace alone counts as an empty title.
        form.findViewById<EditText>(R.id.publish_title_input).setText("  ")
        assertFalse("no title", publishButton(form).isEnabled)
        type(form, "标题", "")
        assertFalse("no content", publishButton(form).isEnabled)
        type(form, "标题", "内容")
        // Picking the already chosen category again deselects it.
        pickCategory(form, "工商注册")
        assertFalse("no category", publishButton(form).isEnabled)
    }

    @Test
    fun pickerKeepsToNineImagesOneVideoAndNeverBoth() {
        val form = PublishFlow.openForm()
        PublishFlow.addImages(10)
        PublishFlow.addVideos(2)
        val grid = form.findViewById<RecyclerView>(R.id.publish_recycler_view)
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_camera)
        val images = PublishFlow.selectMarks(form, AddImageFragment::class.java)
        // All 10 marks must be attached for the 10th tap below to happen.
        assertEquals(10, images.size)
        PublishFlow.click(images)
        // Tapping all ten selects nine, and the tenth tap is refused with this toast.
        assertEquals("最多选9张图哦", ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.tv_publish_finish).performClick()
        AppHost.idleUntil(1000) { false }
        // 9 pictures plus the "+" cell.
        assertEquals(9 + 1, grid.adapter!!.itemCount)

        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_video)
        PublishFlow.click(PublishFlow.selectMarks(form, AddVideoFragment::class.java))
        // Of the two videos only the first is taken, and the second tap is refused with this
        // string resource.
        assertEquals(AppHost.app.getString(R.string.tribe_publish_video_select), ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.tv_publish_finish).performClick()
        AppHost.idleUntil(1000) { false }
        // The chosen video replaces the nine pictures: 1 video plus the "+" cell.
        assertEquals(1 + 1, grid.adapter!!.itemCount)

        // the "all" tab lists each medium once and refuses a picture beside the video
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_all)
        // 10 pictures plus 2 videos, each listed once.
        assertEquals(12, PublishFlow.listed(form, AddAllFragment::class.java))
        val marks = PublishFlow.selectMarks(form, AddAllFragment::class.java)
        // The two ends of the mixed list are tapped; the test expects them to be one video and one
        // picture.
        PublishFlow.click(listOf(marks.first(), marks.last()))
        assertEquals("视频和照片不能同时选择", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAllTabKeepsItsItemsWhenItResumes() {
        val form = PublishFlow.openForm()
        PublishFlow.addImages(2)
        PublishFlow.addVideos(2)
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_all)
        assertEquals(4, PublishFlow.listed(form, AddAllFragment::class.java))
        // back on the picker (say, from a preview): the newest video is listed, so nothing reloads
        form.supportFragmentManager.fragments.last { it is AddAllFragment }.onResume()
        AppHost.idleUntil(2000) { false }
        // The count stays at 4, so a resume neither reloads nor appends the items again.
        assertEquals(4, PublishFlow.listed(form, AddAllFragment::class.java))
    }

    @Test
    fun imagesComeAHundredAPageAndTheAlbumTabSwitchesFolders() {
        val form = PublishFlow.openForm()
        // 2 pictures go in Shots and 101 in Camera, 103 in all; the fake provider filters folders
        // by bucket_display_name.
        PublishFlow.addImages(2, "Shots")
        PublishFlow.addImages(101)
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_camera)
        val grid = PublishFlow.list(form, AddImageFragment::class.java)
        // The first page holds 100 pictures plus the camera tile at position 0.
        assertEquals(1 + 100, grid.adapter!!.itemCount)
        // scrolling to the end loads the next page: the oldest Camera picture and the two in Shots
        grid.smoothScrollToPosition(100)
        AppHost.idleUntil(5000) { grid.adapter!!.itemCount > 1 + 100 }
        // One more page brings all 103 pictures plus the tile.
        assertEquals(1 + 103, grid.adapter!!.itemCount)
        form.findViewById<View>(R.id.tribe_publish_function_tab_pic).performClick()
        val album = { form.supportFragmentManager.fragments.last { it is AlbumChangeFragment }.requireView() }
        AppHost.idleUntil { AppHost.texts(album()).contains("Shots") }
        AppHost.click(album(), "Shots", 1000)
        // Only the 2 Shots pictures plus the camera tile remain once that folder is chosen.
        AppHost.idleUntil(3000) { PublishFlow.listed(form, AddImageFragment::class.java) == 1 + 2 }
        assertEquals(1 + 2, PublishFlow.listed(form, AddImageFragment::class.java))
        // Choosing an album returns the picker to the picture tab.
        assertTrue(form.findViewById<View>(R.id.tribe_publish_function_tab_camera).isSelected)
    }

    @Test
    fun aPhotoFromTheCameraTileJoinsTheSelection() {
        val form = PublishFlow.openForm()
        PublishFlow.addImages(1)
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_camera)
        val page = form.supportFragmentManager.fragments.last { it is AddImageFragment }.requireView()
        (PublishFlow.views(page, { it is RecyclerView }).first() as RecyclerView).getChildAt(0).performClick()
        val capture = AppHost.started()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // a content uri of the app's own FileProvider: a file:// one throws FileUriExposedException on Android 7 to 10
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(AppHost.app.packageName + ".fileprovider", output.authority)
        // the camera app writes the photo where EXTRA_OUTPUT points and answers RESULT_OK
        AppHost.app.contentResolver.openOutputStream(output)!!
            .use { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // The data intent is null because the photo is located through EXTRA_OUTPUT, not through
        // the result.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null)
        AppHost.idleUntil(1000) { false }
        // The captured photo counts as one selected item on the finish button.
        assertEquals("完成(1)", form.findViewById<TextView>(R.id.tv_publish_finish).text.toString())
        form.findViewById<View>(R.id.tv_publish_finish).performClick()
        AppHost.idleUntil(1000) { false }
        assertEquals(1 + 1, form.findViewById<RecyclerView>(R.id.publish_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun leavingANewPostSavesADraftThatRefillsTheNextForm() {
        val form = PublishFlow.openForm()
        type(form, "草稿标题", "草稿内容")
        // Leaving a new post with text in it must save a draft and confirm with a toast.
        form.onBackPressed()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "存草稿成功" }
        assertEquals("存草稿成功", ShadowToast.getTextOfLatestToast())
        JumpManager.jump("zcm://jump/publishType?login=1")
        val again = PublishFlow.open("PublishActivity") as PublishActivity
        // The next form asks whether to restore the draft; the dialog is polled until its confirm
        // text is shown.
        val asked = AppHost.idleUntil { AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("提交") }
        assertTrue(ShadowDialog.getLatestDialog().toString() + AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView), asked)
        AppHost.click(ShadowDialog.getLatestDialog().window!!.decorView, "提交", 1000)
        // Confirming refills both fields from the draft.
        assertEquals("草稿标题", again.findViewById<EditText>(R.id.publish_title_input).text.toString())
        assertEquals("草稿内容", again.findViewById<EditText>(R.id.publish_content_input).text.toString())
    }

    @Test
    fun editFromMyPostsSavesTheChange() {
        PublishFlow.signIn()
        JumpManager.jump("zcm://jump/publishlist?login=1&title=personal_publish")
        val list = PublishFlow.open("PurchasedServicesActivity")
        // Re-scans the list on each call, because posts load asynchronously. Only visible controls
        // with this exact edit label count.
        val edit = { PublishFlow.views(list.window.decorView, { it.id == R.id.multiple_edit && it.isShown && (it as TextView).text == "编辑" }) }
        assertTrue(AppHost.texts(list.window.decorView).toString(), AppHost.idleUntil { edit().isNotEmpty() })
        edit().first().performClick()
        val form = PublishFlow.open("PublishActivity") as PublishActivity
        // The form opened for editing holds the post being edited, and its id is used to re-fetch
        // the post from the server.
        val infoId = form.mViewModel.mEditData!!.id!!
        // The form is prefilled with the server's current title.
        assertEquals(post(infoId).title, form.findViewById<EditText>(R.id.publish_title_input).text.toString())
        form.findViewById<EditText>(R.id.publish_title_input).setText("改过的标题")
        publishButton(form).performClick()
        AppHost.idleUntil { form.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        // The re-fetched post shows the change, so the edit reached the server.
        assertEquals("改过的标题", post(infoId).title)
    }

    @Test
    fun dayCountIsWholeDaysFromStartToEnd() {
        val form = PublishFlow.openForm()
        form.findViewById<View>(R.id.publish_start_time).performClick()
        AppHost.idleUntil(2000) { false }
        // The start dialog is confirmed without changes; the expected count below assumes its
        // default is today.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_btn).performClick()
        form.findViewById<View>(R.id.publish_end_time).performClick()
        AppHost.idleUntil(2000) { false }
        val end = ShadowDialog.getLatestDialog()
        // Moves the end wheel one year ahead of its default.
        end.findViewById<WheelView>(R.id.wheel_year).apply { currentItem += 1 }
        end.findViewById<View>(R.id.confirm_btn).performClick()
        AppHost.idleUntil(500) { false }
        // The expected count is today to the same date next year: 365 days, or 366 when the span
        // includes 29 February.
        val days = LocalDate.now().let { ChronoUnit.DAYS.between(it, it.plusYears(1)) }
        assertEquals("共${days}天", form.findViewById<TextView>(R.id.publish_count_time).text.toString())
    }

    @Test
    fun aStartDatePickedInAnEnglishLocaleIsShown() {
        val form = PublishFlow.openForm()
        val locale = Locale.getDefault()
        // The default locale is switched only around the date pick and restored in finally, so the
        // other tests keep the original locale.
        Locale.setDefault(Locale.US)
        try {
            form.findViewById<View>(R.id.publish_start_time).performClick()
            AppHost.idleUntil(2000) { false }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_btn).performClick()
            AppHost.idleUntil(500) { false }
        } finally {
            Locale.setDefault(locale)
        }
        // Confirming a date under an English locale must not close the form.
        assertFalse(form.isFinishing)
        val label = form.findViewById<TextView>(R.id.publish_start_time).text.toString()
        // The label must differ from the placeholder, so the date was actually shown.
        assertTrue(label, label.isNotBlank() && label != "开始日期")
    }

    @Test
    fun previewPagesTheChosenPicturesAndTheTappedOne() {
        val form = PublishFlow.openForm()
        PublishFlow.addImages(3)
        PublishFlow.openPicker(form, R.id.tribe_publish_function_tab_camera)
        val marks = PublishFlow.selectMarks(form, AddImageFragment::class.java)
        // Selects two of the three pictures.
        PublishFlow.click(marks.take(2))
        var item: View = marks[2]
        // Climbs from the third mark to its row, the list's direct child, so the tap lands on the
        // item itself and not on its mark.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        val preview = PublishFlow.open("BigPicPreviewActivity")
        val pager = preview.findViewById<ViewPager>(R.id.view_pager)
        // The preview pages the two chosen pictures plus the tapped one, 3 in all.
        assertEquals(3, pager.adapter!!.count)
    }
}
