/*
 * Route chooser dialog. show stores the start and end points in the arguments, and onCreateDialog
 * reads them back, keeps only the MAP_APPS entries whose package is installed, and lists their
 * names. Choosing one builds that app's route URI from the two points and starts an ACTION_VIEW
 * intent addressed to its package. With no app installed, the dialog only shows a message. The
 * cancel button closes it in both cases.
 */
package com.quaranor.zhaocaimao.ui.map

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Lists the map apps installed on the device and starts the chosen one's route from [from] to
 * [to]; says so when none is installed.
 */
class OtherMapAppDialogFragment : DialogFragment() {

    /**
     * name is the label shown in the list; packageName is both checked for installation and set on
     * the intent; uri maps the start and end points to the app's route URI.
     */
    private class MapApp(val name: String, val packageName: String, val uri: (MapResultData, MapResultData) -> String)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /**
         * Both points must be in the arguments, as show puts them; otherwise `!!` throws. Reading
         * them from arguments lets a recreated dialog rebuild itself.
         */
        val from = requireArguments().getParcelable<MapResultData>(KEY_FROM)!!
        val to = requireArguments().getParcelable<MapResultData>(KEY_TO)!!
        /**
         * Installed apps are checked again each time the dialog is created, and the list keeps
         * MAP_APPS order.
         */
        val installed = MAP_APPS.filter { isInstalled(it.packageName) }
        val builder = AlertDialog.Builder(requireContext()).setTitle("选择地图导航")
        if (installed.isEmpty()) {
            builder.setMessage("未安装地图应用")
        } else {
            builder.setItems(installed.map { it.name }.toTypedArray()) { _, which ->
                val app = installed[which]
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app.uri(from, to)))
                // Limits the intent to the chosen app, so no other handler of the same URI is
                // offered.
                intent.setPackage(app.packageName)
                startActivity(intent)
            }
        }
        builder.setNegativeButton("取消", null)
        return builder.create()
    }

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so the exception
            // is the "not installed" answer.
            requireContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        const val TAG = "OtherMapAppDialogFragment"
        private const val KEY_FROM = "from"
        private const val KEY_TO = "to"

        /**
         * Each lambda puts both points' latitude, longitude and name into that app's own URI
         * scheme, with names percent-encoded by Uri.encode. The second entry encodes the whole
         * latlng|name value and declares gcj02 coordinates.
         */
        private val MAP_APPS = listOf(
            MapApp("高德地图", "com.autonavi.minimap") { from, to ->
                "amapuri://route/plan/?sourceApplication=zhaocaimao" +
                        "&slat=${from.latLng?.latitude ?: ""}&slon=${from.latLng?.longitude ?: ""}&sname=${Uri.encode(from.name)}" +
                        "&dlat=${to.latLng?.latitude ?: ""}&dlon=${to.latLng?.longitude ?: ""}&dname=${Uri.encode(to.name)}&dev=0&t=0"
            },
            MapApp("百度地图", "com.baidu.BaiduMap") { from, to ->
                "baidumap://map/direction?origin=${Uri.encode("latlng:${from.latLng?.latitude},${from.latLng?.longitude}|name:${from.name}")}" +
                        "&destination=${Uri.encode("latlng:${to.latLng?.latitude},${to.latLng?.longitude}|name:${to.name}")}" +
                        "&coord_type=gcj02&mode=driving"
            },
            MapApp("腾讯地图", "com.tencent.map") { from, to ->
                "qqmap://map/routeplan?type=drive&from=${Uri.encode(from.name)}&fromcoord=${from.latLng?.latitude},${from.latLng?.longitude}" +
                        "&to=${Uri.encode(to.name)}&tocoord=${to.latLng?.latitude},${to.latLng?.longitude}&referer=zhaocaimao"
            }
        )

        /**
         * Lets Java callers call show directly on the class.
         */
        @JvmStatic
        fun show(activity: FragmentActivity, from: MapResultData, to: MapResultData) {
            OtherMapAppDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_FROM, from)
                    putParcelable(KEY_TO, to)
                }
            }.show(activity.supportFragmentManager, TAG)
        }
    }
}
