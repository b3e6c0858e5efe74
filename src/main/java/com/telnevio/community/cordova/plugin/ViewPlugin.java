/*
 * Handles navigation, sharing and view-control actions from the web layer. execute picks a branch
 * by action name and parses the first argument as a JSON string. Most branches start an activity
 * or post an EventBus event for other screens to act on, and several act only when the host
 * activity is a certain type. Results go back through callbackContext only in some branches: the
 * scan action hands the callback to the host activity, and the mini-program actions answer from a
 * result code. Unknown actions return false.
 */
package com.telnevio.community.cordova.plugin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.utils.JsonUtil;
import com.telnevio.community.cordova.event.BottomBarChangeEvent;
import com.telnevio.community.cordova.event.ChangeStatusBarEvent;
import com.telnevio.community.cordova.event.FinishEvent;
import com.telnevio.community.event.BottomBarEvent;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.order.OrderManagementActivity;
import com.telnevio.community.ui.personal.RegisterFamilyFaceActivity;
import com.telnevio.community.ui.smarthome.experience.ExperienceSceneActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.model.CHAdInfo;
import com.telnevio.communitylib.model.Saas_advertisingsKt;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCode;
import io.reactivex.functions.Consumer;
import unnamed.IntentKey;

import zxing.activity.CaptureActivity;

public class ViewPlugin extends CordovaPlugin {

    /**
     * Every handled action returns true, even when it sends no result through callbackContext.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        String json = String.valueOf(args.opt(0));
        boolean isRootView = false;
        switch (action) {
            case "gotoScanView":
                //打开摄像头
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Camera permission is requested on the UI thread. On grant, the scanner
                        // opens for a result and the callback is stored on the host activity
                        // through setCallbackContext. On denial, only a toast is shown and no
                        // result is sent.
                        new RxPermissions(cordova.getActivity())
                                .request(Manifest.permission.CAMERA)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            Intent i = new Intent(cordova.getActivity(), CaptureActivity.class);
                                            i.putExtra(IntentKey.VALUE.getKey(), IntentKey.WEB_SCAN.getKey());
                                            //启动一个二维码扫描界面
                                            cordova.getActivity().startActivityForResult(i, RequestCode.H5_SCAN.getCode());
                                            ((CordovaActivity) cordova.getActivity()).setCallbackContext(callbackContext);
                                        } else {
                                            ToastUtil.showToastText(cordova.getActivity(), "请同意【摄像头】权限");
                                        }
                                    }
                                });
                    }
                });
                return true;
            case "isRootView":
                // Acts only inside MainActivity. isRoot 0 gives false and any other integer gives
                // true, so isRoot 2 posts BottomBarEvent(true).
                if (cordova.getActivity() instanceof MainActivity) {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("isRoot") == 0) {
                        isRootView = false;
                    } else {
                        isRootView = true;
                    }
                    EventBus.getDefault().post(new BottomBarEvent(isRootView));
                }
                return true;
            case "share":
                Intent intentShare = null;
                JSONObject shareObject = new JSONObject(json);
                int shareType = shareObject.getInt("shareType");
                // Type 1 builds an SMS compose intent addressed to phone, with content as its
                // body. Type 2 passes content to the text-share helper. Any other type does
                // nothing. An intent is started only for type 1.
                switch (shareType) {
                    case 1:
                        intentShare = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + shareObject.getString("phone")));
                        intentShare.putExtra("sms_body", shareObject.getString("content"));
                        break;

                    case 2:
                        TencentUtil.getInstance(cordova.getContext()).shareTextToWx(
                                shareObject.getString("content")
                        );
                        break;
                }
                if (intentShare != null) {
                    cordova.getActivity().startActivity(intentShare);
                }
                return true;
            case "finishView":
                // Inside a CordovaActivity, a bottomBarCode of "shop" posts a change event and
                // returns without finishing the activity. Any other code, or none, finishes it.
                // Optional status and bottomBarCode values are then posted as sticky events, which
                // later subscribers still receive. For example,
                // {"bottomBarCode":"home","status":1} finishes the activity, posts FinishEvent(1),
                // sets the exit animation and posts BottomBarChangeEvent("home").
                if (cordova.getActivity() instanceof CordovaActivity) {
                    try {
                        JSONObject finishObject = new JSONObject(json);
                        if (finishObject.has("bottomBarCode")) {
                            if (finishObject.getString("bottomBarCode").equals("shop")) {
                                EventBus.getDefault().post(new BottomBarChangeEvent(finishObject.getString("bottomBarCode")));
                                return true;
                            } else {
                                cordova.getActivity().finish();
                            }
                        } else {
                            cordova.getActivity().finish();
                        }
                        if (finishObject.has("status")) {
                            EventBus.getDefault().postSticky(new FinishEvent(finishObject.getInt("status")));
                        }
                        if (finishObject.has("bottomBarCode")) {
                            // overridePendingTransition is called right after finish, so it picks
                            // the animation for this closing transition.
                            cordova.getActivity().overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
                            Logger.d("==========================" + finishObject.getString("bottomBarCode"));
                            EventBus.getDefault().postSticky(new BottomBarChangeEvent(finishObject.getString("bottomBarCode")));
                        }
                        // Only the exact string "false" triggers ensureServiceReady. Other values,
                        // or a boolean false stored by the caller, are read through getString and
                        // compared as text.
                        if (finishObject.has("isLogin")) {
                            if (finishObject.getString("isLogin").equals("false")) {
                                ((CordovaActivity) cordova.getActivity()).ensureServiceReady();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or event failure falls back to finishing the activity.
                        cordova.getActivity().finish();
                    }
                } else if (cordova.getActivity() instanceof OrderManagementActivity) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((OrderManagementActivity) cordova.getActivity()).onBackPressed();
                        }
                    });
                }
                return true;
            // view selects the target and data holds its parameters. data must be a JSON object,
            // or getJSONObject throws even for targets that never read it. Unknown views do
            // nothing.
            case "jumpPage":
                JSONObject object = new JSONObject(json);
                JSONObject dataObject = object.getJSONObject("data");
                String jumpTarget = object.getString("view");
                switch (jumpTarget) {
                    case "cordovaView":
                        if (dataObject.has("path")) {
                            ActivityUtil.openCordovaPage(cordova.getActivity(), dataObject.getString("path"));
                        }
                        break;
                    case "Built-inBrowser":
                        // getString on the object-valued data field yields its JSON text, which is
                        // decoded into an ad record. A null decode result opens nothing.
                        CHAdInfo adInfo = Saas_advertisingsKt.decodeCHAdInfo(JsonUtil.Companion, object.getString("data"));
                        if (adInfo != null) {
                            ActivityUtil.openAdLink(cordova.getActivity(), adInfo);
                        }
                        break;
                    case "webView":
                        ActivityUtil.openBrowserPageWithAuth(cordova.getActivity(),
                                dataObject.getString("linkUrl"),
                                "",
                                dataObject.getBoolean("needAuth"));
                        break;
                    case "familyFace":
                        Intent i = new Intent(cordova.getActivity(), RegisterFamilyFaceActivity.class);
                        i.putExtra(IntentKey.ID.getKey(), dataObject.getJSONObject("familyInfo").getString("id"));
                        i.putExtra(IntentKey.PHONE.getKey(), dataObject.getJSONObject("familyInfo").getString("mobilePhone"));
                        i.putExtra(IntentKey.SMS.getKey(), dataObject.getString("smsCode"));
                        cordova.getActivity().startActivity(i);
                        break;
                    case "permissionSettings":
                        Intent appIntent = new Intent();
                        // NEW_TASK lets the settings screen start as its own task. The package URI
                        // opens this app's own details page.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appIntent.setData(Uri.fromParts("package", cordova.getActivity().getPackageName(), null));
                        cordova.getActivity().startActivity(appIntent);
                        break;
                    case "experienceScene":
                        Intent sceneIntent = new Intent(cordova.getActivity(), ExperienceSceneActivity.class);
                        sceneIntent.putExtra(IntentKey.ID.getKey(), dataObject.getString("code"));
                        cordova.getActivity().startActivity(sceneIntent);
                        break;
                }
                return true;
            case "OpenURLWithBrowser":
                ActivityUtil.openUrlInBrowser(cordova.getActivity(), json);
                return true;
            case "shareMiniToWx":
                JSONObject shareMiniObject = new JSONObject(json);
                String webUrl = shareMiniObject.getString("webPageUrl");
                String userName = shareMiniObject.getString("userName");
                String path = shareMiniObject.getString("path");
                String imageStr = shareMiniObject.getString("img");

                // img must contain a comma. Only the second comma-separated piece is passed on, so
                // "prefix,AAAA" becomes "AAAA" and "a,b,c" becomes "b".
                imageStr = imageStr.split(",")[1];


                // Code 1 succeeds with an empty string, and codes 2 and 3 fail with two different
                // messages. Any other code sends no result.
                int shareResultCode = TencentUtil.getInstance(cordova.getActivity()).shareMiniProgramToWx(webUrl, userName, path, "", "", imageStr);
                switch (shareResultCode) {
                    case 1:
                        callbackContext.success("");
                        break;
                    case 2:
                        callbackContext.error("请先安装微信");
                        break;
                    case 3:
                        callbackContext.error("微信发生未知异常");
                        break;

                }


                return true;
            case "jumpToWXMiniProgram":
                JSONObject miniObject = new JSONObject(json);

                // Uses the same result-code mapping as the mini-program share: 1 succeeds, 2 and 3
                // fail with their messages, and other codes send nothing.
                int resultCode = TencentUtil.getInstance(cordova.getActivity()).openMiniProgram(miniObject.getString("userName"), miniObject.getString("path"));
                switch (resultCode) {
                    case 1:
                        callbackContext.success("");
                        break;
                    case 2:
                        callbackContext.error("请先安装微信");
                        break;
                    case 3:
                        callbackContext.error("微信发生未知异常");
                        break;

                }
                return true;
            case "popIdentifyView":
                // Runs only in a CordovaActivity, which also keeps the cast in verifyRealName
                // valid, and posts the check to the UI thread.
                if (cordova.getActivity() instanceof CordovaActivity) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyRealName();
                        }
                    });

                }
                return true;
            case "gotoSysWifi":
                // Starts the system Wi-Fi picker by its action string from the plugin context. No
                // result is sent back.
                cordova.getContext().startActivity(new Intent().setAction("android.net.wifi.PICK_WIFI_NETWORK"));
                return true;
            case "changeStatusBarColor":
                // The JSON is deserialized straight into the event and posted without sticky
                // delivery, so only subscribers registered at this moment receive it.
                ChangeStatusBarEvent event = JsonUtils.fromJson(json, ChangeStatusBarEvent.class);
                EventBus.getDefault().post(event);
                return true;
        }
        return false;
    }

    /**
     * Passes messages to the base implementation unchanged.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    private void verifyRealName() {
        // Asks the host activity to run its real-name check with the auth request code and false.
        // The cast relies on popIdentifyView having checked the activity type.
        CordovaActivity activity = (CordovaActivity) cordova.getActivity();
        activity.checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode(), false);
    }
}
