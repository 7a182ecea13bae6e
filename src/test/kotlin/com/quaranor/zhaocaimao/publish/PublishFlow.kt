package com.quaranor.zhaocaimao.publish

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The device side of the publish tests: media rows in MediaStore, and taps through the form. */
object PublishFlow {

    /** MediaStore as the picker queries it: images (optionally by folder) and videos, newest first. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, sel: String?, args: Array<String>?, order: String?): Cursor {
            val video = uri.toString().contains("/video/")
            val cols = if (video) arrayOf("_id", "_data", "duration", "date_added")
            else arrayOf("_id", "_data", "width", "height", "mime_type", "_size", "title", "bucket_id", "bucket_display_name", "date_added")
            val c = MatrixCursor(cols)
            (if (video) videos else images).filter { args == null || it[8] == args[0] }.forEach { c.addRow(it) }
            return c
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    val images = ArrayList<Array<Any?>>()
    val videos = ArrayList<Array<Any?>>()

    /** Puts n pictures (real JPEG files) into the folder and MediaStore; grants storage access. */
    fun addImages(n: Int, folder: String = "Camera") {
        grantStorage()
        repeat(n) {
            val id = images.size + 1
            val file = File(AppHost.app.filesDir, "$folder/img$id.jpg").apply { parentFile.mkdirs() }
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB).apply { setRGB(1, 1, 0xFF0000 + id) }, "jpg", file)
            images.add(0, arrayOf(id, file.path, 40, 30, "image/jpeg", file.length(), "img$id", folder.hashCode(), folder, 1000 + id))
        }
    }

    fun addVideos(n: Int) {
        grantStorage()
        repeat(n) {
            val id = 1000 + videos.size
            val file = File(AppHost.app.filesDir, "Movies/v$id.mp4").apply { parentFile.mkdirs(); writeBytes(ByteArray(64) { 1 }) }
            videos.add(0, arrayOf(id, file.path, 5000, 2000 + id))
        }
    }

    fun grantStorage() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** From the app's start: privacy, signed in, then the route (login=1). */
    fun openForm(route: String = "/jump/publish"): PublishActivity {
        images.clear()
        videos.clear()
        signIn()
        JumpManager.jump("zcm:/$route?login=1")
        return open("PublishActivity") as PublishActivity
    }

    fun signIn() {
        AppHost.acceptPrivacy()
        AppHost.login()
    }

    /** The last started intent for a class whose name ends so (others started meanwhile are passed over). */
    fun started(name: String): Intent {
        var found: Intent? = null
        AppHost.idleUntil(15000) {
            generateSequence { shadowOf(AppHost.app).nextStartedActivity }
                .forEach { if (it.component?.className?.endsWith(name) == true) found = it }
            found != null
        }
        return found ?: throw AssertionError("$name not started")
    }

    fun open(name: String): Activity = AppHost.launch(started(name)).also { AppHost.idleUntil(2000) { false } }

    /** The "+" cell opens the picker; then the tab with that id. */
    fun openPicker(form: PublishActivity, tabId: Int? = null): View {
        val grid = form.findViewById<RecyclerView>(R.id.publish_recycler_view)
        grid.getChildAt(grid.childCount - 1).performClick()
        AppHost.idleUntil(2000) { false }
        if (tabId != null) form.findViewById<View>(tabId).performClick()
        AppHost.idleUntil(2000) { false }
        return form.findViewById(R.id.publish_fragment)
    }

    /** The select marks of the media items that the picker page of that fragment class shows. */
    fun selectMarks(form: PublishActivity, page: Class<out Fragment>): List<View> =
        views(form.supportFragmentManager.fragments.last { page.isInstance(it) }.requireView(), { it.id == R.id.tribe_pub_select })

    /** The media list of the picker page of that fragment class. */
    fun list(form: PublishActivity, page: Class<out Fragment>): RecyclerView =
        views(form.supportFragmentManager.fragments.last { page.isInstance(it) }.requireView(), { it is RecyclerView }).first() as RecyclerView

    fun listed(form: PublishActivity, page: Class<out Fragment>): Int = list(form, page).adapter!!.itemCount

    fun click(views: List<View>) = views.forEach { it.performClick(); AppHost.idleUntil(100) { false } }

    fun views(root: View, pick: (View) -> Boolean, out: MutableList<View> = ArrayList()): List<View> {
        if (pick(root)) out.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) views(root.getChildAt(i), pick, out)
        return out
    }
}
