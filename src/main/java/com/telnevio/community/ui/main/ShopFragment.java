/*
 * Hosts a web page in a WebView and, when the AUTH argument is set, exposes a JsBridge object
 * named "Android" that answers page requests by calling the page's chNativeResponse function.
 * initData reads url and the auth flag from the arguments and makes a random chToken. initView
 * then configures the view, appends that token to url as the chtoken parameter and loads it.
 * PageClient records the host of each page that starts loading. JsBridge serves a request only
 * when that host matches the host of url and the request echoes the same token, and every reply
 * goes out through runJavascript on the UI thread.
 */
package com.telnevio.community.ui.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.itgreal.home.R;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.communitylib.model.CHGetLinkURLAuthCodeR;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.ResultObserver;

public class ShopFragment extends BaseFragment {
    /**
     * Raw address from the arguments; initView adds a scheme and, in auth mode, the chtoken
     * parameter, and the bridge both compares its host with the page host and sends it to
     * getLinkUrlAuthCode.
     */
    public String url;
    public boolean authRequired;
    /**
     * Random UUID made in initData; a bridge request is served only when its chtoken field equals
     * this value.
     */
    public String chToken;
    /**
     * Last requestId read by the bridge, copied into the reply for that request.
     */
    public String requestId;
    @BindView(R.id.web_browser)
    public WebView webBrowser;
    /**
     * Lower-cased host of the page that last started loading, written by PageClient on the UI
     * thread and read by JsBridge on the JavaScript binder thread, hence volatile.
     */
    private volatile String pageHost;
    /**
     * Stays false until the first onPageStarted, so bridge calls before any page has started are
     * refused even when both hosts are null and would compare equal.
     */
    private volatile boolean pageKnown;

    /**
     * Returns null for a null address or one without a host; otherwise lower-cases with
     * Locale.ROOT so the comparison does not depend on the device locale, e.g. host "Shop.Test"
     * gives "shop.test".
     */
    private static String hostOf(String address) {
        if (address == null)
            return null;
        String host = Uri.parse(address).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    /**
     * Builds a javascript: URL that calls the page function with the JSON text as its literal
     * argument, e.g. chNativeResponse({"code":0}); does nothing once webBrowser has been nulled by
     * unbind.
     */
    private void loadJavascript(String functionName, String jsonString) {
        if (webBrowser != null) {
            webBrowser.loadUrl("javascript:" + functionName + "(" + jsonString + ")");
        }
    }

    public final String withHttpScheme(String url) {
        return url.contains("http") || url.contains("file") ? url : "http://" + url;
    }

    /**
     * Every bridge reply comes through here; bridge methods run off the UI thread while WebView
     * calls must run on it, so the call is posted with runOnUiThread. requireActivity throws if
     * the fragment is no longer attached.
     */
    public void runJavascript(String functionName, String jsonString)
    {
        Log.i("ShopFragment","javascript:" + functionName);
        requireActivity().runOnUiThread(() -> loadJavascript(functionName,jsonString));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments url stays null, so initView configures the view but loads nothing and
        // registers no bridge.
        if (getArguments() == null)
            return;

        url = getArguments().getString(IntentKey.URL.getKey());
        authRequired = getArguments().getBoolean(IntentKey.AUTH.getKey(), false);
        // A fresh token each time initData runs; the page can only learn it from the chtoken query
        // parameter that initView adds.
        chToken = UUID.randomUUID().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    /**
     * Enables JavaScript, DOM storage and file access, fits the page to the screen with pinch zoom
     * but no on-screen zoom buttons, allows mixed content in compatibility mode, then installs the
     * chrome and page clients; initView calls it before loadUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        WebSettings settings = webBrowser.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        WebChromeClient webChromeClient = new ChromeClient();
        webBrowser.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new PageClient();
        webBrowser.setWebViewClient(webViewClient);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        configureWebView();
        if(url == null)
            return;
        url = withHttpScheme(url);
        //需要鉴权时注入 JS 接口, 并在 URL 上附加 chtoken 供页面回传校验
        if(authRequired)
        {
            // Registered before loadUrl so the loaded page can reach it; a url already holding "?"
            // gets "&chtoken=<token>", otherwise "?chtoken=<token>" is appended.
            webBrowser.addJavascriptInterface(new JsBridge(), "Android");
            if(url.contains("?"))
                url += "&chtoken=" + chToken;
            else
                url += "?chtoken=" + chToken;
        }
        // The token is replaced with *** in the logged url.
        Log.i("ShopFragment","url:" + url.replace(chToken, "***"));
        webBrowser.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webBrowser != null) {
            // Destroys the view when the fragment is destroyed so the page stops running.
            webBrowser.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webBrowser != null) {
            // Suspends extra page processing while the fragment is paused; onResume below resumes
            // it.
            webBrowser.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webBrowser != null) {
            webBrowser.onResume();
        }
    }

    /**
     * Only passes progress and title events through to the base class.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Switches automatic image loading back on when a page finishes if it is off.
            if (webBrowser != null && !webBrowser.getSettings().getLoadsImagesAutomatically()) {
                webBrowser.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Recorded before the base call, so the host check in the bridge follows each
            // navigation; after a move to another host, bridge calls fail the check.
            pageHost = hostOf(s);
            pageKnown = true;
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only the error description is logged; no reply is sent to the page.
            Logger.e("ShopFragment", webResourceError.getDescription().toString());
        }
    }

    /**
     * Registered as "Android" only in auth mode, so its one method is reachable from page
     * JavaScript only then.
     */
    public class JsBridge {
        @JavascriptInterface
        public void chNativeRequest(String message) throws JSONException, Settings.SettingNotFoundException, UnsupportedEncodingException {
            Log.i("ShopFragment","chNativeRequest");
            JSONObject jsonData = new JSONObject(message);
            JSONObject jsonObject = new JSONObject();
            int capacity;
            try {
                capacity = jsonData.getInt("capacity");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject.put("code", 10002);
                runJavascript("chNativeResponse",jsonObject.toString());
                return;
            }
            jsonObject.put("capacity",capacity);
            String chToken;
            try {
                requestId = jsonData.getString("requestId");
                // This local shadows the outer chToken, which is reached below as
                // ShopFragment.this.chToken.
                chToken = jsonData.getString("chtoken");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject.put("code", 10002);
                runJavascript("chNativeResponse",jsonObject.toString());
                return;
            }
            jsonObject.put("requestId", requestId);
            // Replies 10001 when no page has started or the current page host differs from the
            // host of url, e.g. url host "shop.test" against page host "other.test".
            if (!pageKnown || !TextUtils.equals(pageHost, hostOf(url))) {
                Log.i("ShopFragment", "page host is not allowed");
                jsonObject.put("code", 10001);
                runJavascript("chNativeResponse",jsonObject.toString());
                return;
            }
            // An empty or different token also gets 10001; the stored token is never null here
            // because the bridge is only registered after initData has set it.
            if (TextUtils.isEmpty(chToken) || !ShopFragment.this.chToken.equals(chToken)) {
                Log.i("ShopFragment", "token is incorrect:" + chToken);
                jsonObject.put("code", 10001);
                runJavascript("chNativeResponse",jsonObject.toString());
                return;
            }

            // Asks ActivityStackManager, by the hosting activity's local class name, whether that
            // activity is on top; if not, replies 10007 and does nothing else.
            if(!ActivityStackManager.getInstance().isActivityOnTop(getActivity(),getActivity().getLocalClassName()))
            {
                Log.i("ShopFragment", "go back!!");
                jsonObject.put("code", 10007);
                runJavascript("chNativeResponse",jsonObject.toString());
                return;
            }else {
                switch (capacity)
                {
                    // Capacity 2 returns Build.MODEL as machine and the OS release as version.
                    case 2:
                    {
                        //设备版本
                        jsonObject.put("machine", Build.MODEL);
                        jsonObject.put("version", Build.VERSION.RELEASE);
                        jsonObject.put("code", 0);
                        runJavascript("chNativeResponse",jsonObject.toString());
                        break;
                    }
                    // Capacity 20 opens an in-app page; apartmentId "a1", tabIndex 1, supportSkip
                    // true and paymentType 2 give
                    // "onlinePaymentNew?apartmentId=a1&tabIndex=1&supportSkip=true&paymentType=2".
                    // A missing field throws out of the method with no reply.
                    case 20:
                    {
                        //native页面跳转
                        String apartmentId = jsonData.getString("apartmentId");
                        int tabIndex = jsonData.getInt("tabIndex");
                        boolean supportSkip = jsonData.getBoolean("supportSkip");
                        int paymentType = jsonData.getInt("paymentType");
                        ActivityUtil.openCordovaPage(ShopFragment.this.getActivity(), String.format(Locale.getDefault(), "onlinePaymentNew?apartmentId=%s&tabIndex=%d&supportSkip=%b&paymentType=%d", apartmentId, tabIndex, supportSkip, paymentType));
                        jsonObject.put("code", 0);
                        runJavascript("chNativeResponse",jsonObject.toString());
                        break;
                    }
                    // Capacity 21 needs a signed-in user; with none it replies 10007 at once.
                    case 21:
                    {
                        //获取授权码 authCode
                        if(ncService.getCurrentUserInfo() == null)
                        {
                            try {
                                jsonObject.put("code",10007);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            runJavascript("chNativeResponse",jsonObject.toString());
                            return;
                        }
                        // Requests an auth code for url, chtoken parameter included, on the io
                        // scheduler and replies on the main thread, bound to the fragment
                        // lifecycle; the reply comes after this method has returned, onNext adding
                        // authCode and expiredTime with code 0 and onError sending 10007.
                        ncService.getLinkUrlAuthCode(url)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(ShopFragment.this.bindToLifecycle())
                                .subscribe(new ResultObserver<CHGetLinkURLAuthCodeR>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        try {
                                            jsonObject.put("code",10007);
                                        } catch (JSONException ex) {
                                            throw new RuntimeException(ex);
                                        }
                                        runJavascript("chNativeResponse",jsonObject.toString());
                                    }

                                    @Override
                                    public void onNext(CHGetLinkURLAuthCodeR chGetLinkURLAuthCodeR) {
                                        try {
                                            jsonObject.put("code",0);
                                            jsonObject.put("authCode",chGetLinkURLAuthCodeR.getAuthCode());
                                            jsonObject.put("expiredTime",chGetLinkURLAuthCodeR.getExpiredTime());
                                        } catch (JSONException ex) {
                                            throw new RuntimeException(ex);
                                        }
                                        runJavascript("chNativeResponse",jsonObject.toString());
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                } );
                        break;
                    }
                    // Capacity 22 opens a mini program whose path carries redirectUrl as src, e.g.
                    // "a" gives "/pages/main/webview/webview?src=a"; a result of 1 gives code 0,
                    // anything else 10007.
                    case 22:
                    {
                        //小程序跳转
                        String src = jsonData.getString("redirectUrl");
                        int ret = TencentUtil.getInstance(getActivity()).openMiniProgram("MINI_PROGRAM_ORIGINAL_ID",String.format("/pages/main/webview/webview?src=%s",src));
                        if(ret == 1)
                        {
                            jsonObject.put("code",0);
                        }else {
                            jsonObject.put("code",10007);
                        }
                        runJavascript("chNativeResponse",jsonObject.toString());
                        break;
                    }
                    // Capacity 23 shares that same path with fixed title and text strings and an
                    // empty last argument, mapping the result to codes as in case 22.
                    case 23:
                    {
                        //微信分享
                        String src = jsonData.getString("redirectUrl");
                        int ret = TencentUtil.getInstance(getActivity()).shareMiniProgramToWx(src,
                                "MINI_PROGRAM_ORIGINAL_ID",
                                        String.format("/pages/main/webview/webview?src=%s",src),
                                "分享标题",
                                "分享文本",
                                "");
                        if(ret == 1)
                        {
                            jsonObject.put("code",0);
                        }else {
                            jsonObject.put("code",10007);
                        }
                        runJavascript("chNativeResponse",jsonObject.toString());
                        break;
                    }
                    // Capacity 17 returns the status bar height from ScreenUtil with code 0.
                    case 17: {
                        //设备状态调用
                        jsonObject.put("code", 0);
                        jsonObject.put("statusBarHeight", ScreenUtil.getStatusBarHeight(getActivity()));
                        runJavascript("chNativeResponse",jsonObject.toString());
                        break;
                    }
                }
            }
        }
    }

}
