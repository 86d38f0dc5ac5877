package com.xy.kalaichefu.Util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.kalaichefu.ConstantUtil;

/**
 * 微信分享 (web page to a chat or to Moments) with the share app id ConstantUtil.APP_ID.
 * getInstance sets the static weChatShareUtils, which the callers then use.
 */
public class WeChatShareUtils {

    public static WeChatShareUtils weChatShareUtils;

    private IWXAPI api;

    private WeChatShareUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ConstantUtil.APP_ID, true);
        api.registerApp(ConstantUtil.APP_ID);
    }

    public static WeChatShareUtils getInstance(Context context) {
        weChatShareUtils = new WeChatShareUtils(context);
        return weChatShareUtils;
    }

    /**
     * true when WeChat is installed and new enough to share to Moments.
     */
    public boolean isSupportWX() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * @param scene 0 = chat (WXSceneSession), 1 = Moments (WXSceneTimeline)
     */
    public void shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            msg.setThumbImage(small);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
