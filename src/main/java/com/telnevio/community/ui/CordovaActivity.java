/*
 * Hosts a Cordova web view that shows the local web bundle and forwards native events to it as
 * excJSAction calls. initView creates the web view once and loads the page named by the intent's
 * WEB_PAGE extra, finishing the activity if the extra is absent. It also looks up the mall link
 * configuration and subscribes to refresh and keyboard-height signals. Activity lifecycle
 * callbacks are passed on to the web view's handle methods, and onDestroy releases it.
 * callbackContext is shared state set through setCallbackContext and later answered by
 * onActivityResult and callbackAuthVerify.
 */
package com.telnevio.community.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.service.GHServiceEvents;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.MainApplication;
import com.telnevio.community.cordova.event.BottomBarChangeEvent;
import com.telnevio.community.cordova.event.ChangeStatusBarEvent;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.event.UpdateAppInfoEvent;
import com.telnevio.community.event.cordova.UpdateKeyboardHeightEvent;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.ListUtils;
import com.telnevio.communitylib.service.NCService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.CoreAndroid;
import org.apache.cordova.PluginEntry;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CordovaInitCallback;
import unnamed.IntentKey;
import unnamed.KeyboardHeightWatcher;
import unnamed.RequestCode;
import unnamed.TaskCode;
import unnamed.TypeHolder;

public class CordovaActivity extends BaseActivity implements CordovaInitCallback.MessageListener, KeyboardHeightWatcher.OnKeyboardHeightChangedListener {
    @BindView(R.id.layout_base)
    public RelativeLayout layoutBase;
    public CordovaWebView webView;
    public CallbackContext callbackContext;
    public GHLinkPageConfiguration mallPageConfiguration;
    public KeyboardHeightWatcher keyboardWatcher;
    /**
     * Makes app info go to the page only on the first onPageFinished message.
     */
    public boolean needsPageUpdate = true;

    /**
     * Every lookup resets the shared Resources configuration to defaults. Settings such as the
     * user's font scale therefore do not apply to this screen.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void setLightStatusBar() {
        // Dark status-bar font and navigation icons, for light page backgrounds.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .keyboardMode(2)
                .navigationBarWithKitkatEnable(false)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void setDarkStatusBar() {
        // Light status-bar font, for dark page backgrounds.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .keyboardMode(2)
                .navigationBarWithKitkatEnable(false)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        sendKeyboardHeight(height);
    }

    /**
     * The phone-area and scan results both pass the returned VALUE string to the stored JavaScript
     * callback. A successful auth-verify result re-sends app info. Results that are not RESULT_OK
     * are ignored, so the callback gets no answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.WEB_CHOOSE_PHONE_AREA.getCode() && resultCode == RESULT_OK) {
            if (data != null && data.getStringExtra(IntentKey.VALUE.getKey()) != null && callbackContext != null) {
                callbackContext.success(data.getStringExtra(IntentKey.VALUE.getKey()));
            }
        } else if (requestCode == RequestCode.H5_SCAN.getCode() && resultCode == RESULT_OK) {
            if (data != null && data.getStringExtra(IntentKey.VALUE.getKey()) != null && callbackContext != null) {
                callbackContext.success(data.getStringExtra(IntentKey.VALUE.getKey()));
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode() && resultCode == RESULT_OK) {
            sendUpdateAppInfo();
        }
    }

    /**
     * Back is not handled natively. The page receives a "backbutton" JavaScript event and decides
     * what to do, and super is not called, so the activity does not finish here.
     */
    @Override
    public void onBackPressed() {
        ((CoreAndroid) webView.getPluginManager().getPlugin("CoreAndroid")).fireJavascriptEvent("backbutton");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarChangeEvent(BottomBarChangeEvent event) {
        // Only the "shop" code is handled. A null isOpen() is treated as false, and a missing mall
        // configuration shows a toast instead.
        if (event.getCode().equals("shop")) {
            if (mallPageConfiguration != null) {
                ActivityUtil.openBrowserPageWithAuth(this, mallPageConfiguration.getLinkUrl(), "", mallPageConfiguration.isOpen() == Boolean.TRUE);
            } else {
                showToast("获取基础配置数据异常");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeStatusBarEvent(ChangeStatusBarEvent event) {
        // A white bar gets the light-font style.
        if (event.isWhite()) {
            setDarkStatusBar();
        } else {
            setLightStatusBar();
        }
    }

    @Override
    public void onDestroy() {
        // The history and cache are cleared before handleDestroy. Nulling the field makes the
        // null-guarded callbacks skip the destroyed view.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache();
            webView.handleDestroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessage(String type, Object data) {
        // Once sent, app info is not sent again on later page loads unless another trigger calls
        // sendUpdateAppInfo.
        if (type.equals("onPageFinished") && needsPageUpdate) {
            sendUpdateAppInfo();
            needsPageUpdate = false;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity keeps its current page and passes the new route to the page as
        // "onRefresh". The extra is then removed so it is not handled twice.
        if (!TextUtils.isEmpty(intent.getStringExtra(IntentKey.WEB_PAGE.getKey()))) {
            String url = intent.getStringExtra(IntentKey.WEB_PAGE.getKey());
            String action = "onRefresh";
            CordovaUtils.callJsAction(webView, action, url);
            intent.removeExtra(IntentKey.WEB_PAGE.getKey());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.handleResume(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRobotEvent(TypeHolder typeHolder) {
        // The sticky event is removed at once, so a status posted before registration is delivered
        // only once.
        EventBus.getDefault().removeStickyEvent(typeHolder);
        if (webView != null) {
            CordovaUtils.callJsAction(webView, "changeRobotStatus", JsonUtils.toJson(typeHolder.getType()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.handleStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.handleStop();
        }
    }

    /**
     * 实名认证校验方法
     */
    public void callbackAuthVerify(Boolean isBack) {
        // With no current asset, the real-name check runs and the callback succeeds only if it
        // returns true. Otherwise the callback gets an error with an empty message.
        // callbackContext must already be set.
        if (ncService.getCurrentAsset() == null) {
            if (checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode(), isBack)) {
                callbackContext.success();
            }
        } else {
            callbackContext.error("");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        layoutBase.setBackgroundColor(Color.TRANSPARENT);
        // The web view is created only once, even if initView runs again.
        if (webView == null) {
            webView = createWebView(new CordovaInitCallback(this));
        }
        addContentView(webView.getView());
        // handleIntent must come after addContentView, because it posts work to the web view's
        // view.
        handleIntent(getIntent());
        initPageConfig();
        // Bound to the activity lifecycle. Each refresh emission re-sends app info on the main
        // thread.
        GHServiceEvents.INSTANCE.getRefreshSubject().compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> onH5Update(ignore));
        keyboardWatcher = new KeyboardHeightWatcher(CordovaActivity.this);
        keyboardWatcher.setListener(this);
    }

    private void onH5Update(Unit ignore) throws Exception {
        Logger.info("CordovaActivity", "H5 LocalHost Update !!!");
        sendUpdateAppInfo();
    }

    /**
     * Reads the preferences and plugin list from the app's Cordova config.xml and builds an engine
     * from them. The view is initialised with the callback, which is then given the plugin
     * manager, so init must come first.
     */
    public final CordovaWebViewImpl createWebView(CordovaInitCallback callback) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this.getApplicationContext());
        CordovaPreferences cordovaPreferences = parser.getPreferences();
        ArrayList<PluginEntry> pluginEntries = parser.getPluginEntries();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, cordovaPreferences));
        webView.init(callback, pluginEntries, cordovaPreferences);
        callback.onCordovaInit(webView.getPluginManager());
        return webView;
    }

    public final void handleIntent(Intent intent) {
        if (intent.hasExtra(IntentKey.WEB_PAGE.getKey())) {
            // The page load is deferred to the view's message queue, so it runs after initView
            // returns. Without the extra there is nothing to show, so the activity finishes.
            webView.getView().post(() -> loadWebPageFromIntent(intent));
        } else {
            finish();
        }
    }

    private void loadWebPageFromIntent(Intent intent) {
        String params = intent.getStringExtra(IntentKey.WEB_PAGE.getKey());
        String url = CordovaUtils.getIndexUrl(params,this);
        webView.loadUrl(url);
        // Removing the extra keeps later handling of this intent from loading the page again.
        intent.removeExtra(IntentKey.WEB_PAGE.getKey());
        // These two routes also trigger the real-name check, with isBack false.
        if ("apartment/list".equals(params) || "resident/residentList".equals(params)) {
            checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode(), false);
        }
    }

    /**
     * A null config or null array becomes an empty list, so findFirst never receives null. If
     * ncService is null, mallPageConfiguration keeps its previous value, which starts as null.
     */
    public final void initPageConfig() {
        if (ncService != null) {
            GHAppConfig appConfig = ncService.getAppConfig();
            GHLinkPageConfiguration[] linkPageConfigurations = appConfig != null ? appConfig.getLinkPageConfigurations() : null;
            List<GHLinkPageConfiguration> linkPageConfigurationsList = linkPageConfigurations != null ? Arrays.asList(linkPageConfigurations) : Collections.emptyList();
            mallPageConfiguration = ListUtils.INSTANCE.findFirst(
                    linkPageConfigurationsList,
                    config -> isMallConfiguration(config)
            );
        }
    }

    public final void sendKeyboardHeight(int height) {
        if (webView != null) {
            // The height is sent as a JSON object, so the page receives it unquoted.
            CordovaUtils.callJsAction(webView, "updateKeyboardHeight", JsonUtils.toJson(new UpdateKeyboardHeightEvent(getApplication(), height)));
        }
    }

    /**
     * The call is made on the MALL value, so a null task code on the configuration simply gives
     * false.
     */
    public static Boolean isMallConfiguration(GHLinkPageConfiguration configuration) {
        return TaskCode.MALL.getValue().equals(configuration.getTaskCode());
    }

    /**
     * Assumes webView is already set.
     */
    public final void sendUpdateAppInfo() {
        CordovaUtils.callJsAction(webView, "updateRequestArgs", JsonUtils.toJson(new UpdateAppInfoEvent((MainApplication) getApplication())));
    }
}
