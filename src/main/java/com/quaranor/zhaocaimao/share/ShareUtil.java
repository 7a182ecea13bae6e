/*
 * Turns share data into WeChat requests sent through the IWXAPI from AppService's Tencent service.
 * The JSON overload parses an object or array into ShareInfoBean items and hands on the list. A
 * single item is shared at once; several open a dialog, and the chosen row is shared. share picks
 * the message kind from type and the scene from shareto. It calls onSuccess when sendReq returns
 * true, and onCancel when it returns false, when WeChat is missing, or when the dialog's cancel
 * button is pressed.
 */
package com.quaranor.zhaocaimao.share;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaranor.zhaocaimao.service.AppService;
import com.quaranor.zhaocaimao.share.model.ShareInfoBean;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares to WeChat through the opensdk. With several targets the user picks one first.
 */
public final class ShareUtil {

    /**
     * jsCallback is always passed as null by this class.
     */
    public interface ShareCallback {
        void onSuccess(ShareInfoBean shareInfoBean, String platform, String jsCallback);

        void onCancel(ShareInfoBean shareInfoBean, String platform, String jsCallback);
    }

    private ShareUtil() {
    }

    /**
     * The share data as a JSON object (one target) or array (several), as the H5 pages send it.
     */
    public static void socialShare(Context context, String json, ShareCallback callback) {
        ArrayList<ShareInfoBean> list = new ArrayList<>();
        // A null or empty string gives an empty list, which the next overload drops without
        // calling back.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // Malformed JSON throws here; a primitive or JSON null leaves the list empty.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(gson.fromJson(item, ShareInfoBean.class));
                }
            } else if (element.isJsonObject()) {
                list.add(gson.fromJson(element, ShareInfoBean.class));
            }
        }
        socialShare(context, list, callback);
    }

    public static void socialShare(Context context, ArrayList<ShareInfoBean> list, final ShareCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {
            share(list.get(0), callback);
            return;
        }
        // The dialog's click handler indexes into this copy, so row i shares targets[i].
        final ArrayList<ShareInfoBean> targets = new ArrayList<>(list);
        String[] names = new String[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            ShareInfoBean bean = targets.get(i);
            names[i] = TextUtils.isEmpty(bean.getIconTitle()) ? bean.getShareto() : bean.getIconTitle();
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> share(targets.get(which), callback))
                .setNegativeButton("取消", (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel(null, null, null);
                    }
                })
                .show();
    }

    private static void share(ShareInfoBean bean, ShareCallback callback) {
        String platform = bean.getShareto();
        IWXAPI api = AppService.Companion.getTencentService().getWxApi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.toast("您还未安装微信");
            if (callback != null) {
                callback.onCancel(bean, platform, null);
            }
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        // type picks the media object: miniprogram, imgshare only when picUrl names an existing
        // file, otherwise a webpage of url. An imgshare whose file is missing falls back to the
        // webpage.
        if ("miniprogram".equals(bean.getType())) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = bean.getUrl();
            miniProgram.userName = bean.getWxMiniAppId();
            miniProgram.path = bean.getWxMiniAppPath();
            miniProgram.withShareTicket = bean.isWithShareTicket();
            message.mediaObject = miniProgram;
        } else if ("imgshare".equals(bean.getType()) && bean.getPicUrl() != null && new File(bean.getPicUrl()).exists()) {
            WXImageObject image = new WXImageObject();
            image.imagePath = bean.getPicUrl();
            message.mediaObject = image;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = bean.getUrl();
            message.mediaObject = webpage;
        }
        message.title = bean.getTitle();
        message.description = bean.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction string differ between requests.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // wxgroup posts to the timeline; any other shareto, null included, goes to a chat.
        req.scene = "wxgroup".equals(platform) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The callback follows sendReq's return value alone.
        boolean sent = api.sendReq(req);
        if (callback != null) {
            if (sent) {
                callback.onSuccess(bean, platform, null);
            } else {
                callback.onCancel(bean, platform, null);
            }
        }
    }
}
