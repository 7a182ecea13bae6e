/*
 * Opens the image picker screen, which is located by class name instead of a class reference, and
 * encodes the picker's settings as a JSON string extra. The result comes back through the caller's
 * onActivityResult under the request code passed in. The caller reads the picked paths from the
 * result with EXTRA_CAMERA_ALBUM_PATH.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddImageUtil {

    public static final String TAG = "AddImageUtil";

    /**
     * Passed to Intent.setClassName, so the target is resolved by name when the activity starts
     * and must be declared in this app's manifest.
     */
    public static final String CAMERA_ALBUM_ACTIVITY = "com.wuba.activity.publish.CameraAlbum";

    // 返回结果中的图片路径属性名
    public static final String EXTRA_CAMERA_ALBUM_PATH = "extra_camera_album_path";

    // 传递给 CameraAlbum 页面参数时需要的key
    public static final String INTENT_EXTRA_KEY_CONFIG = "camera_album_config";
    public static final String INTENT_EXTRA_KEY_IS_PUBLISH = "is_pubish";
    
    // originList : 非必传，可为null
    public static void addImage(Activity activity, int requestCode, int maxImageCount, ArrayList<String> originList) {
        Intent intent = new Intent();
        intent.setClassName(activity, CAMERA_ALBUM_ACTIVITY);
        AddImageConfig supportedConfig = new AddImageConfig().setMaxImageCount(maxImageCount).setOriginList(originList);
        // The picker receives a single JSON string, not separate extras; see createProtocol for
        // the format.
        intent.putExtra(INTENT_EXTRA_KEY_CONFIG, supportedConfig.createProtocol());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the fragment's host activity as the caller, so the result is delivered to that activity
     * and not to the fragment's own onActivityResult.
     */
    public static void addImage(Fragment fragment, int requestCode, int maxImageCount, ArrayList<String> originList) {
        Activity activity = fragment.getActivity();
        addImage(activity, requestCode, maxImageCount, originList);
    }

    public static final class AddImageConfig {
        public static final String KEY_MAX_IMAGE_COUNT = "max_image_count";
        public static final String KEY_ORIGIN_LIST = "origin_list";
        private int maxImageCount;
        private ArrayList<String> originList;

        public AddImageConfig setMaxImageCount(int maxImageCount) {
            this.maxImageCount = maxImageCount;
            return this;
        }

        public AddImageConfig setOriginList(ArrayList<String> originList) {
            this.originList = originList;
            return this;
        }

        /**
         * With maxImageCount 3 and originList [a, b], this gives
         * {"max_image_count":3,"origin_list":["a","b"]}. A null or empty list leaves out
         * origin_list entirely. A JSONException is swallowed, so whatever was put before it is
         * still returned.
         */
        public String createProtocol() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_MAX_IMAGE_COUNT, maxImageCount);
                if (originList != null && originList.size() != 0) {
                    JSONArray jArray = new JSONArray(originList);
                    jsonObject.put(KEY_ORIGIN_LIST, jArray);
                }
            } catch (JSONException ignore) {
            }
            return jsonObject.toString();
        }
    }

}
