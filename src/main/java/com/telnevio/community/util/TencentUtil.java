/*
 * Wraps the QQ and WeChat SDK entry points behind one lazily built singleton: getInstance creates
 * the Tencent client and the IWXAPI handle on first use, and later calls return the same object
 * without touching the passed context. Every WeChat method checks isWXAppInstalled before building
 * a request, fills an SDK request object and hands it to wxApi.sendReq. Several methods report
 * integer codes (1 when sendReq returned true, 2 when WeChat is not installed, 3 when sendReq
 * returned false), while the rest return a boolean or nothing. The WeChat methods use wxApi
 * directly, so getInstance or initWxApi must run first.
 */
package com.telnevio.community.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.itgreal.home.R;
import com.telnevio.community.BuildConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.UUID;

public class TencentUtil {
    /**
     * Created by the first getInstance call; the context of that first call is the one both SDK
     * clients are built from.
     */
    public static TencentUtil instance;

    public Tencent tencent;
    public IWXAPI wxApi;

    public static TencentUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TencentUtil();
            instance.initTencent(context);               // QQ初始化
            instance.initWxApi(context);
        }
        return instance;
    }

    /**
     * Takes a context on every call but uses it only while wxApi is still null; otherwise the
     * existing handle is returned unchanged.
     */
    public IWXAPI getWxApi(Context context) {
        initWxApi(context);
        return wxApi;
    }

    public final void initTencent(Context context) {

        if (tencent == null) {
            // The permission flag is set before createInstance, and only the application context,
            // not the passed one, is given to the SDK.
            Tencent.setIsPermissionGranted(true);
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext(), "com.itgreal.home.file.provider");
        }
    }

    public final void initWxApi(Context context) {
        if (wxApi == null) {
            // Creates the handle and registers the same app id once; the null check makes repeated
            // calls do nothing.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * 跳转到指定小程序
     *
     * @param miniprogramUserName 小程序原始ID
     * @param path                小程序页面路径
     * @param type                小程序类型
     */
    public void jumpToMiniProgram(String miniprogramUserName, String path, int type, Context context) {

        // Without WeChat a toast is shown when a context is given; on the normal path the result
        // of sendReq is only logged, never returned.
        if (!wxApi.isWXAppInstalled()) {
            if(context != null) {
                ToastUtil.showToastRes(context, R.string.wx_not_installed);
            }
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniprogramUserName;            // 填写原始ID
        req.path = path;
        req.miniprogramType = type;                    // 可选打开 开发版，体验版和正式版
        boolean sendReq = wxApi.sendReq(req);
        Log.i("lhr", "jumpToMiniProgram：" + sendReq);
    }

    /**
     * 跳转到指定小程序
     *
     * @return 1 表示成功提起微信并跳转  2 表示没有安装微信  3 表示未知错误
     */
    public int openMiniProgram(String miniprogramUserName, String path) {

        if (!wxApi.isWXAppInstalled()) {
            return 2;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniprogramUserName;
        req.path = path;
        // Debug builds send type 2 (preview) and release builds 0 (release). shareMiniProgramToWx uses the same
        // rule, so keep the two in step.
        req.miniprogramType = BuildConfig.DEBUG ? 2 : 0;

        boolean flag = wxApi.sendReq(req);
        if (flag) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * 发起微信授权登录
     *
     * @return 1 表示成功提起微信授权页面  2 表示没有安装微信  3 表示未知错误
     */
    public int sendWxAuth(String state) {

        if (!wxApi.isWXAppInstalled()) {
            return 2;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Four scopes go in one comma-separated string; a null state is sent as "none", so the
        // request always carries a state value.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";

        if (state == null) {
            req.state = "none";
        } else {
            req.state = state;
        }

        boolean flag = wxApi.sendReq(req);
        if (flag) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * QQ分享
     */
    public void shareToQQ(Activity activity, String url, String title, String summary, String imagePath, IUiListener iUiListener) {

        // Returns silently when QQ sharing is unsupported, so iUiListener is never passed to the
        // SDK and receives nothing in that case.
        if (!Tencent.isSupportShareToQQ(activity)) {
            return;
        }
        Bundle params = new Bundle();
        // These bundle keys are what tencent.shareToQQ reads; imagePath is stored under imageUrl
        // unchanged.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imagePath);
        tencent.shareToQQ(activity, params, iUiListener);
    }

    /**
     * 微信发送文本
     *
     * @param text 要发送的文本
     */
    public void shareTextToWx(String text) {
        // 没有安装微信
        if (!wxApi.isWXAppInstalled()) {
            return;
        }

        // The same text serves as both the text object body and the message description.
        String gameStatus = text;

        WXTextObject textObj = new WXTextObject();
        textObj.text = gameStatus;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        msg.description = gameStatus;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a fresh random UUID as its transaction id.
        req.transaction = UUID.randomUUID().toString();
        req.message = msg;
        // Always targets the chat session scene, and the result of sendReq is discarded.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 微信发送小程序
     *
     * @param url          微信版本低将显示这个url
     * @param miniUserName 小程序id
     * @param path         小程序
     * @param title        小程序title
     * @param description  小程序描述，自由字段
     * @param image        image小程序默认图片，显示到微信上（小程序Base64）
     * @return 1 表示成功提起微信并跳转  2 表示没有安装微信  3 表示未知错误
     */
    public int shareMiniProgramToWx (String url, String miniUserName, String path, String title, String description, String image) {

        if (!wxApi.isWXAppInstalled()) {
            return 2;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = BuildConfig.DEBUG ? 2 : 0;     // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = miniUserName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc

        // image must be Base64 text; a string that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException, which this method does not catch, so nothing is sent.
        msg.thumbData = Base64.decode(image, Base64.DEFAULT);    // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        boolean flag = wxApi.sendReq(req);
        if (flag) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * 微信分享Webpage(网页)
     * @param url           分享到微信后点击会跳转到的页面
     * @param title         标题
     * @param content       描述内容
     * @param sceneValue    分享场景
     * @return  false 表示未安装微信或发送失败 true为正常调用
     */
    public boolean shareWebpageToWx(String url, String title, String content, byte[] Image, int sceneValue, Context context) {
        // 没有安装微信
        if (!wxApi.isWXAppInstalled()) {
            if(context != null) {
                ToastUtil.showToastRes(context, R.string.wx_not_installed);
            }
            return false;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // The bytes are attached as given; sceneValue chooses the target scene, whereas the other
        // senders fix WXSceneSession.
        msg.thumbData = Image;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = msg;
        req.scene = sceneValue;
        return wxApi.sendReq(req);
    }

}
