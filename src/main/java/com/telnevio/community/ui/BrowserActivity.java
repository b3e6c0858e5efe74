/*
 * Shows the web page named by the URL intent extra in a WebView and, when the AUTH extra is true,
 * adds a JavaScript bridge named "Android" so the page can send JSON requests keyed by a numeric
 * "capacity". initData reads the extras and system services, initView sets up the WebView, adds
 * the session token to the loaded address and loads it. NativeBridge.chNativeRequest checks the
 * token, dispatches on capacity and answers through sendResponseToWeb, which calls the page's
 * chNativeResponse function on the UI thread. Answers that arrive later (location, scan, finish,
 * login, file chooser) are tied back to their request through the request id, redirect and
 * callback fields shared across the class.
 */
package com.telnevio.community.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus;
import com.telnevio.community.cordova.event.BottomBarChangeEvent;
import com.telnevio.community.cordova.event.FinishEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.PopupDialog;
import com.telnevio.community.ui.dialog.ShareDialog;
import com.telnevio.community.ui.order.OrderManagementActivity;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.communitylib.model.CHGetLinkURLAuthCodeR;
import com.telnevio.communitylib.utils.FileUtil;
import com.telnevio.communitylib.utils.ImageUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IntentKey;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import unnamed.ShareChannel;
import io.reactivex.disposables.Disposable;

import zxing.activity.CaptureActivity;

/**
 * Answers reach the page as a JSON object that carries the request's capacity and requestId plus a
 * "code" value. The code is 0 on success; 10001, 10002, 10007, 10013 or 10014 are set on the
 * failure paths below.
 */
public class BrowserActivity extends BaseTopActivity {
    /**
     * Built in initData with handlePopupSelection as its listener and shown by onShowFileChooser.
     * It must exist before the page can open a chooser.
     */
    public PopupDialog popupDialog;
    /**
     * Stored on every file-chooser request from the page. It is answered with a Uri array or with
     * null by handlePopupSelection, launchCamera or onActivityResult, depending on the path taken.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ClipboardManager clipboardManager;
    /**
     * Address from the intent, kept without the appended token. Capacity 21 requests an auth code
     * for it, and capacity 27 compares its host with the target's host.
     */
    public String url;
    public String title;
    public boolean authRequired;
    public String chToken;
    /**
     * Overwritten by every bridge request that carries the token, so answers that come later use
     * the dedicated id fields below instead.
     */
    public String requestId;
    /**
     * Id of the latest capacity 16 request. The location paths echo it in their answer, whether
     * that answer is a fix, a permission failure or a provider failure.
     */
    public String locationRequestId;
    /**
     * Id of the latest capacity 25 request. It is read when the scan activity returns.
     */
    public String scanRequestId;
    /**
     * Id of the latest capacity 20 request. It is answered in onFinishEvent.
     */
    public String finishRequestId;
    /**
     * Set by capacity 30 and read when request code 2 returns RESULT_OK. An empty value means
     * nothing is loaded.
     */
    public String redirectUrl;
    /**
     * Where the camera app is told to write the photo. It is handed to the page when the capture
     * result carries no data Uri.
     */
    public Uri cameraImageUri;
    public LocationManager locationManager;
    public LocationListener locationListener;
    /**
     * Limits the runtime location prompt to one per activity instance. Later capacity 16 requests
     * without permission get code 10013 at once.
     */
    public boolean locationPermissionAsked;

    /**
     * Injected from the layout returned by getLayoutId. It must be bound before initView
     * configures and loads it.
     */
    @BindView(R.id.web_browser)
    public WebView webBrowser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    /**
     * Finishes at once when there is no intent or no URL extra. TITLE and AUTH are optional, and
     * AUTH stays false when absent.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        if (!getIntent().hasExtra(IntentKey.URL.getKey())) {
            finish();
            return;
        }

        url = getIntent().getStringExtra(IntentKey.URL.getKey());

        if (getIntent().hasExtra(IntentKey.TITLE.getKey())) {
            title = getIntent().getStringExtra(IntentKey.TITLE.getKey());
        }

        if (getIntent().hasExtra(IntentKey.AUTH.getKey())) {
            authRequired = getIntent().getBooleanExtra(IntentKey.AUTH.getKey(), false);
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        popupDialog = new PopupDialog(this, this::handlePopupSelection);
    }

    /**
     * Reads the session token before any request can be checked against it.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        chToken = ncService.getSessionId();

        if (!TextUtils.isEmpty(title))
            setTitle(title);
        // Runs before loadUrl so the page's first load already uses the clients and settings.
        setupWebView();

        // The token is appended only to the loaded address; the url field stays unchanged
        String url = this.url;
        // The URL extra can be present yet null, so that case is caught here rather than in
        // initData.
        if (url == null) {
            showToast("无效链接");
            finish();
            return;
        }

        if (authRequired) {
            if (!url.startsWith("https://h5-a.example") && !url.startsWith("https://h5-b.example")) {
                ensureServiceReady();
            }
            webBrowser.addJavascriptInterface(new NativeBridge(), "Android");
            if (url.contains("?")) {
                if ((url.startsWith("https://h5-b.example") || url.startsWith("https://h5-a.example")) && ncService.getCurrentUserInfo() != null) {
                    url = url + "&chtoken=" + chToken + "&code=" +
                            ncService.getCurrentUserInfo().getMobilePhone();
                } else {
                    url = url + "&chtoken=" + chToken;
                }
            } else {
                if ((url.startsWith("https://h5-b.example") || url.startsWith("https://h5-a.example")) && ncService.getCurrentUserInfo() != null) {
                    url = url + "?chtoken=" + chToken + "&code=" +
                            ncService.getCurrentUserInfo().getMobilePhone();
                } else {
                    url = url + "?chtoken=" + chToken;
                }
            }
        }
        // Logs the final address, token included.
        Log.i("webclient", "url:" + url);
        webBrowser.loadUrl(url);
    }

    /**
     * Both fine and coarse location must be granted. The method is entered from capacity 16 and
     * again after a grant. On that second pass, if only fine location was granted, the request
     * flag is already set, so the answer is 10013.
     */
    public final void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdate();
        } else if (!locationPermissionAsked) {
            // Asked once; the answer comes back through onRequestPermissionsResult (code 10).
            locationPermissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        } else {
            // Permission is still missing after the one prompt, so the request fails with 10013
            // and no dialog is shown.
            JSONObject response = new JSONObject();
            try {
                response.put("capacity", 16);
                response.put("requestId", locationRequestId);
                response.put("code", 10013); // 位置授权失败
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResponseToWeb("chNativeResponse", response.toString());
        }
    }

    /**
     * Missing-permission lint is suppressed because callers reach this only after
     * checkLocationPermission has seen both permissions granted.
     */
    @SuppressLint("MissingPermission")
    public final void startLocationUpdate() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Asks for the best enabled provider that meets the low-power, coarse criteria. If none
        // matches, it falls back to the network provider, then GPS, among the enabled providers.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            List<String> providers = locationManager.getProviders(true);
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                // No enabled network or GPS provider, so the request fails with 10014 and no
                // listener is created.
                JSONObject response = new JSONObject();
                try {
                    response.put("capacity", 16);
                    response.put("requestId", locationRequestId);
                    response.put("code", 10014); // 未开启定位服务
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResponseToWeb("chNativeResponse", response.toString());
                return;
            }
        }

        // Drops the previous listener so that repeated capacity 16 requests never leave more than
        // one registered here.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                // Sends one fix with code 0, then unregisters itself. A listener registered below
                // therefore answers at most once.
                if (location != null) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    JSONObject response = new JSONObject();
                    try {
                        response.put("capacity", 16);
                        response.put("requestId", locationRequestId);
                        response.put("longitude", longitude);
                        response.put("latitude", latitude);
                        response.put("code", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResponseToWeb("chNativeResponse", response.toString());
                }
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(@NonNull String s) {
            }

            @Override
            public void onProviderDisabled(@NonNull String s) {
            }
        };

        // A cached fix answers at once and the new listener is never registered. Otherwise updates
        // are requested with at least 10000 ms between them and no minimum distance.
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
        if (lastKnownLocation != null) {
            double longitude = lastKnownLocation.getLongitude();
            double latitude = lastKnownLocation.getLatitude();

            JSONObject response = new JSONObject();
            try {
                response.put("capacity", 16);
                response.put("requestId", locationRequestId);
                response.put("longitude", longitude);
                response.put("latitude", latitude);
                response.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResponseToWeb("chNativeResponse", response.toString());
        } else {
            locationManager.requestLocationUpdates(provider, 10000, 0, locationListener);
        }
    }

    /**
     * Set on the WebView by setupWebView. It keeps the title in sync and routes file choosers to
     * the popup dialog.
     */
    public class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is passed to the base class only.
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (TextUtils.isEmpty(BrowserActivity.this.title) && !title.startsWith("http")) {
                setTitle(title);
            }
        }

        /**
         * Returning true commits the activity to answering filePathCallback. The accept types are
         * only logged, not passed to the dialog.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("webclient", "onShowFileChooser AcceptTypes:" + Arrays.toString(fileChooserParams.getAcceptTypes()));
            BrowserActivity.this.filePathCallback = filePathCallback;
            popupDialog.show();
            return true;
        }
    }

    /**
     * Set on the WebView by setupWebView. It handles image loading, error logging and the tel: and
     * weixin: schemes.
     */
    public class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Turns automatic image loading on once a page finishes, in case it was off.
            if (!webBrowser.getSettings().getLoadsImagesAutomatically())
                webBrowser.getSettings().setLoadsImagesAutomatically(true);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Load errors are only logged; the page and the user are not told.
            Logger.e("BrowserActivity", error.getDescription().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A tel: link opens the dialer with the number filled in, and the WebView does not
            // load the link.
            if (request.getUrl().toString().startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
            // A weixin: link is handed to another app only if the WX app reports as installed.
            // Otherwise it falls through to the default handling below.
            if (request.getUrl().toString().startsWith("weixin:")) {
                if (TencentUtil.getInstance(BrowserActivity.this).getWxApi(BrowserActivity.this).isWXAppInstalled()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                    return true;
                }
            }
            // Any other address is left to WebViewClient's default handling.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * The data is pasted in as a raw script expression, so JSON object text becomes the call's
     * argument. For example, "chNativeResponse" with {"code":0} runs chNativeResponse({"code":0}).
     * The call is posted to the UI thread because bridge methods run off it.
     */
    public void sendResponseToWeb(String method, String data) {
        Log.i("webclient", "javascript:" + method + "(" + data + ")");
        runOnUiThread(() -> callJavascript(method, data));
    }

    /**
     * JavaScript and DOM storage are needed for the page scripts and the bridge. Built-in zoom
     * with display controls off gives pinch zoom without on-screen buttons.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings settings = webBrowser.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true); // 支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Compatibility mode lets an https page load some http content that strict blocking would
        // refuse.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        BrowserChromeClient browserChromeClient = new BrowserChromeClient();
        webBrowser.setWebChromeClient(browserChromeClient);
        BrowserWebViewClient webViewClient = new BrowserWebViewClient();
        webBrowser.setWebViewClient(webViewClient);
    }

    private void callJavascript(@NonNull String method, @NonNull String data) {
        // Loading a javascript: address runs the script in the page that is currently shown.
        webBrowser.loadUrl("javascript:" + method + "(" + data + ")");
    }

    /**
     * Camera and gallery both use request code 1, so onActivityResult answers the chooser the same
     * way for either. Any other code hands null to the callback at once.
     */
    private void handlePopupSelection(@NonNull RequestCode requestCode, @Nullable Object extra) {
        if (requestCode == RequestCode.TAKE_PHOTO) {
            // launchCamera receives whether the camera permission was granted.
            requestPermissions(this::launchCamera, Manifest.permission.CAMERA);
        } else if (requestCode == RequestCode.SELECT_FORM_GALLERY) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    private void launchCamera(boolean hasPermission) {
        if (hasPermission) {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(this, "com.itgreal.home.file.provider", file);
            } else {
                cameraImageUri = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 1);
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * Request code 1 is the file chooser. A returned data Uri means a gallery pick; RESULT_OK
     * without one means the camera wrote to cameraImageUri; any other result gives null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                if (redirectUrl.equals(webBrowser.getUrl())) { //刷新
                    webBrowser.reload();
                } else {
                    webBrowser.loadUrl(redirectUrl);
                }
            }
        }

        // Checked outside the chain above, so a scan result is handled whatever the earlier
        // branches did. For example, a scanned value "abc" is sent as
        // {"capacity":25,"content":"abc","requestId":<scan id>,"code":0}.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.WEB_SCAN.getCode() && data != null) {
            String qrCodeValue = data.getStringExtra(IntentKey.VALUE.getKey());
            JSONObject response = new JSONObject();
            try {
                response.put("capacity", 25);
                response.put("content", qrCodeValue);
                response.put("requestId", scanRequestId);
                response.put("code", 0); //成功
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResponseToWeb("chNativeResponse", response.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first and leaves the activity only when that history
        // is empty.
        if (webBrowser.canGoBack()) {
            webBrowser.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending location request before the WebView is destroyed. A fix arriving later
        // would otherwise try to call into a destroyed page.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        webBrowser.destroy();
    }


    /**
     * Sticky delivery hands over an event posted before this subscriber registered. It is removed
     * so it is not delivered again on a later registration. The answer is sent for the capacity 20
     * request, with the event's status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishEvent(FinishEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        JSONObject response = new JSONObject();
        try {
            response.put("requestId", finishRequestId);
            response.put("capacity", 20);
            response.put("code", 0); // 成功
            response.put("status", event.getStatus());
            sendResponseToWeb("chNativeResponse", response.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity.
        webBrowser.onPause();
    }

    /**
     * Code 10 comes only from checkLocationPermission. Only the first result, fine location, is
     * read here. An empty result array is treated as a refusal and answered with 10013.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
                JSONObject response = new JSONObject();
                try {
                    response.put("capacity", 16);
                    response.put("requestId", locationRequestId);
                    response.put("code", 10013); // 位置授权失败
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResponseToWeb("chNativeResponse", response.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView paused in onPause.
        webBrowser.onResume();
    }

    /**
     * Registered under the name "Android", so page script calls Android.chNativeRequest(json).
     * Only methods annotated JavascriptInterface are reachable from the page.
     */
    public class NativeBridge {

        /**
         * Returns Unit (null) so it can serve as the ShareDialog's selection lambda. Every channel
         * writes its result code into the same response object, which already holds the capacity
         * and requestId.
         */
        private Unit shareByChannel(String redirectUrl, String title, String description, String imageUrl, JSONObject response, String image64, int type, ShareChannel channel) {
            switch (channel) {
                case QQ: {
                    // The link and image URL are URL-decoded before they are passed on. Completion
                    // sets code 0, while an error or a cancel sets 10007.
                    TencentUtil.getInstance(BrowserActivity.this).shareToQQ(BrowserActivity.this, URLDecoder.decode(redirectUrl), title, description, URLDecoder.decode(imageUrl), new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            try {
                                response.put("code", 0);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            sendResponseToWeb("chNativeResponse", response.toString());
                        }

                        @Override
                        public void onError(UiError uiError) {
                            try {
                                response.put("code", 10007);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            sendResponseToWeb("chNativeResponse", response.toString());
                        }

                        @Override
                        public void onCancel() {
                            try {
                                response.put("code", 10007);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            sendResponseToWeb("chNativeResponse", response.toString());
                        }

                        @Override
                        public void onWarning(int i) {

                        }
                    });
                }
                break;
                case WX: {
                    // Accepts either a bare base64 string or a data URL. For
                    // "data:image/png;base64,AAAA" only "AAAA" after the comma is decoded.
                    byte[] decode = Base64.decode(image64.contains(",") ? image64.split(",")[1] : image64, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    // Uses a fixed file name, so every share overwrites the previous image before
                    // compression.
                    File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.png");
                    FileUtil.saveBitmap(bitmap, imageFile);
                    List<String> files = new ArrayList<>();
                    files.add(imageFile.getAbsolutePath());
                    ImageUtil.instance.compressImages(BrowserActivity.this, files, new ImageUtil.ImageUtilCallback() {
                        @Override
                        public void onSuccess(@NonNull List<String> fileList) {
                            // The first compressed file is re-encoded to base64. Type 1 shares a
                            // webpage with the decoded bytes, and type 2 shares a mini program and
                            // counts as successful only when it returns 1. Any other type reports
                            // failure with 10007.
                            String b64Data = FileStorageUtil.encodeFileToBase64(fileList.get(0));
                            boolean succeed = false;
                            if (type == 1) {
                                byte[] img = Base64.decode(b64Data, Base64.DEFAULT);
                                succeed = TencentUtil.getInstance(BrowserActivity.this).shareWebpageToWx(URLDecoder.decode(redirectUrl), title, description, img, 0, BrowserActivity.this);
                            } else if (type == 2) {
                                int errCode = TencentUtil.getInstance(BrowserActivity.this).shareMiniProgramToWx(URLDecoder.decode(redirectUrl), "YOUR_MINI_PROGRAM_ID", String.format("/pages/main/webview/webview?src=%s", redirectUrl), title, description, b64Data);
                                if (errCode == 1) {
                                    succeed = true;
                                }
                            }
                            try {
                                if (succeed) {
                                    showToast("分享成功");
                                    response.put("code", 0);
                                } else {
                                    showToast("分享失败");
                                    response.put("code", 10007);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            sendResponseToWeb("chNativeResponse", response.toString());
                        }

                        @Override
                        public void onError(@Nullable Throwable e) {

                        }
                    });
                }
                break;
                case COPY: {
                    // Copies the decoded link and shows a toast; no chNativeResponse is sent for
                    // this channel.
                    ClipData clipData = ClipData.newPlainText("label", URLDecoder.decode(redirectUrl));
                    clipboardManager.setPrimaryClip(clipData);
                    showToast("复制成功");
                }
                break;
            }
            return null;
        }


        /**
         * Input that is not JSON throws out of the method with no answer. A missing capacity gets
         * 10002 with neither capacity nor requestId in the answer. Example:
         * {"capacity":2,"requestId":"r1","chtoken":T} returns
         * {"capacity":2,"requestId":"r1","machine":<model>,"version":<release>,"code":0}.
         */
        @JavascriptInterface
        public void chNativeRequest(String data) throws JSONException {
            Log.i("webclient", "chNativeRequest:" + data);
            JSONObject jsonObject = new JSONObject(data);
            JSONObject response = new JSONObject();
            int capacity;
            try {
                capacity = jsonObject.getInt("capacity");
            } catch (JSONException exception) {
                exception.printStackTrace();
                response.put("code", 10002); //jsonobject字段错误或缺失
                sendResponseToWeb("chNativeResponse", response.toString());
                return;
            }
            response.put("capacity", capacity);
            // Capacity 9 is handled before the token check, so it works without requestId or
            // chtoken. It passes an optional bottom bar code through a sticky event, closes the
            // page and answers 0.
            if (capacity == 9) {
                if (jsonObject.has("bottomBarCode")) {
                    String bottomBarCode = jsonObject.getString("bottomBarCode");
                    EventBus.getDefault().postSticky(new BottomBarChangeEvent(bottomBarCode));
                }
                finish();
                // The custom transition is applied only when the ANIM extra was true at launch.
                if (getIntent().getBooleanExtra(IntentKey.ANIM.getKey(), false)) {
                    overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
                }
                response.put("code", 0);
                sendResponseToWeb("chNativeResponse", response.toString());
                return;
            }
            String token;
            try {
                // Every other capacity needs both requestId and chtoken; either one missing gets
                // 10002.
                requestId = jsonObject.getString("requestId");
                token = jsonObject.getString("chtoken");
            } catch (JSONException e) {
                e.printStackTrace();
                response.put("code", 10002); //jsonobject字段错误或缺失
                sendResponseToWeb("chNativeResponse", response.toString());
                return;
            }
            response.put("requestId", requestId);
            // The token must match the one read in initView exactly. The request is also cancelled
            // with 10007 when another activity is on top.
            if (!TextUtils.isEmpty(token) && chToken.equals(token)) {
                if (!ActivityStackManager.getInstance().isActivityOnTop(BrowserActivity.this, BrowserActivity.this.getLocalClassName())) {
                    Log.i("webclient", "go back!!");
                    response.put("code", 10007); // 操作取消
                    sendResponseToWeb("chNativeResponse", response.toString());
                    return;
                }
                switch (capacity) {
                    case 2: { // 请求设备信息
                        response.put("machine", Build.MODEL);
                        response.put("version", Build.VERSION.RELEASE);
                        response.put("code", 0); //成功
                        sendResponseToWeb("chNativeResponse", response.toString());
                        break;
                    }
                    // Keeps the id, because the answer comes later from a permission result or a
                    // location callback.
                    case 16: {
                        locationRequestId = requestId;
                        checkLocationPermission();
                        break;
                    }
                    case 17: { // 请求刘海屏高度
                        response.put("code", 0); //成功
                        // The status bar height is converted from pixels to dp before it is sent.
                        response.put("statusBarHeight", ScreenUtil.px2dp(BrowserActivity.this, ScreenUtil.getStatusBarHeight(BrowserActivity.this)));
                        sendResponseToWeb("chNativeResponse", response.toString());
                        break;
                    }
                    case 20: { // 跳转到缴费页面
                        // The answer is deferred until a FinishEvent arrives. A missing field
                        // throws JSONException out of the method with no answer. For example,
                        // apartmentId "A1", tabIndex 0, supportSkip true and paymentType 2 open
                        // "onlinePaymentNew?apartmentId=A1&tabIndex=0&supportSkip=true&paymentType=2".
                        finishRequestId = requestId;
                        String apartmentId = jsonObject.getString("apartmentId");
                        int tabIndex = jsonObject.getInt("tabIndex");
                        boolean supportSkip = jsonObject.getBoolean("supportSkip");
                        int paymentType = jsonObject.getInt("paymentType");
                        ActivityUtil.openCordovaPage(BrowserActivity.this, String.format(Locale.getDefault(), "onlinePaymentNew?apartmentId=%s&tabIndex=%d&supportSkip=%b&paymentType=%d", apartmentId, tabIndex, supportSkip, paymentType));
                        break;
                    }
                    case 21: {
                        // Without a current user the request is cancelled with 10007 and no
                        // network call is made.
                        if (ncService.getCurrentUserInfo() == null) {
                            response.put("code", 10007); // 操作取消
                            sendResponseToWeb("chNativeResponse", response.toString());
                            break;
                        }
                        // Asks for an auth code for the original address, without the token. The
                        // network work runs on the io scheduler, the answer arrives on the main
                        // thread, and bindToLifecycle ends the subscription with the activity. A
                        // failure answers 10007.
                        ncService.getLinkUrlAuthCode(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new ResultObserver<CHGetLinkURLAuthCodeR>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(CHGetLinkURLAuthCodeR chGetLinkURLAuthCodeR) {
                                try {
                                    response.put("code", 0); //成功
                                    response.put("authCode", chGetLinkURLAuthCodeR.getAuthCode());
                                    response.put("expiredTime", chGetLinkURLAuthCodeR.getExpiredTime());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                sendResponseToWeb("chNativeResponse", response.toString());
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    response.put("code", 10007); // 操作取消
                                } catch (JSONException ex) {
                                    throw new RuntimeException(ex);
                                }
                                sendResponseToWeb("chNativeResponse", response.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        break;
                    }
                    case 22: {
                        String redirectUrl = jsonObject.getString("redirectUrl");
                        // The redirect address is put into the mini program path as given, without
                        // decoding. A return value of 1 means success.
                        int errCode = TencentUtil.getInstance(BrowserActivity.this).openMiniProgram("YOUR_MINI_PROGRAM_ID", String.format("/pages/main/webview/webview?src=%s", redirectUrl));
                        if (errCode == 1) {
                            response.put("code", 0); // 成功
                        } else {
                            response.put("code", 10007); // 操作取消
                        }
                        sendResponseToWeb("chNativeResponse", response.toString());
                        break;
                    }
                    case 23: {
                        String redirectUrl = jsonObject.getString("redirectUrl");
                        String title = jsonObject.getString("title");
                        String description = jsonObject.getString("description");
                        int type = jsonObject.getInt("type");
                        List<ShareChannel> channels = new ArrayList<>();
                        String imageUrl = "";
                        String image64 = "";
                        String options = null;
                        // Options are matched as lowercase substrings. For example, "qq,wechat"
                        // selects QQ and WX, which then require imageUrl and image64 respectively.
                        if (jsonObject.has("options")) {
                            options = jsonObject.getString("options");
                        }
                        if (options != null && !TextUtils.isEmpty(options)) {
                            if (options.toLowerCase().contains("QQ".toLowerCase())) {
                                channels.add(ShareChannel.QQ);
                                imageUrl = jsonObject.getString("imageUrl");
                            }
                            if (options.toLowerCase().contains("weChat".toLowerCase())) {
                                channels.add(ShareChannel.WX);
                                image64 = jsonObject.getString("image64");
                            }
                            if (options.toLowerCase().contains("copyLink".toLowerCase())) {
                                channels.add(ShareChannel.COPY);
                            }
                        }
                        // With no recognised option every ShareChannel is offered, and imageUrl
                        // and image64 stay empty.
                        if (channels.isEmpty()) {
                            channels.addAll(Arrays.asList(ShareChannel.values()));
                        }
                        // Copies made for the lambda, which can capture only effectively final
                        // locals. The answer is sent from shareByChannel once a channel is picked.
                        String finalImageUrl = imageUrl;
                        String finalImage64 = image64;
                        ShareDialog<ShareChannel> shareDialog = new ShareDialog<>(BrowserActivity.this, channels, (shareChannel -> shareByChannel(redirectUrl, title, description, finalImageUrl, response, finalImage64, type, shareChannel)));
                        shareDialog.show();
                        break;
                    }
                    case 24: {
                        String redirectUrl = jsonObject.getString("redirectUrl");
                        // Starts a login that carries the redirect address; no answer is sent to
                        // the page.
                        ActivityUtil.startLoginWithMessage(BrowserActivity.this, redirectUrl);
                        break;
                    }
                    case 25: //web扫码
                        // The answer is sent from onActivityResult once the scan activity returns
                        // RESULT_OK with data.
                        scanRequestId = requestId;
                        Intent intent1 = new Intent(BrowserActivity.this, CaptureActivity.class);
                        intent1.putExtra(IntentKey.VALUE.getKey(), IntentKey.WEB_SCAN.getKey());
                        startActivityForResult(intent1, RequestCode.WEB_SCAN.getCode());
                        break;
                    case 26: {//跳转到线上缴费页面
                        int tabIndex = jsonObject.getInt("tabIndex");
                        // Opens the payment page at the requested tab and answers 0 without
                        // waiting for it.
                        ActivityUtil.openCordovaPage(BrowserActivity.this, String.format(Locale.getDefault(), "onlinePayment?tabIndex=%d", tabIndex));
                        response.put("code", 0); //成功
                        sendResponseToWeb("chNativeResponse", response.toString());
                        break;
                    }
                    case 27:
                        // Without redirectUrl nothing happens, and no answer is sent for this
                        // capacity.
                        if (jsonObject.has("redirectUrl")) {
                            String redirectUrl = URLDecoder.decode(jsonObject.getString("redirectUrl"));
                            // The session token and the bridge go only to the host of this page
                            ActivityUtil.openBrowserPageWithAuth(BrowserActivity.this, redirectUrl, "",
                                    TextUtils.equals(Uri.parse(redirectUrl).getHost(), Uri.parse(url).getHost()));
                        }
                        break;
                    case 28:
                        // The tab stays null when absent and is passed as the TYPE extra
                        // unchanged.
                        String tab = null;
                        if (jsonObject.has("tab")) {
                            tab = jsonObject.getString("tab");
                        }
                        Intent intent = new Intent(BrowserActivity.this, OrderManagementActivity.class);
                        intent.putExtra(IntentKey.TYPE.getKey(), tab);
                        startActivity(intent);
                        break;
                    case 29: {
                        // Reports NONE unless a current user exists whose status equals ALREADY.
                        String identifyVerifyStatus = GHIdentifyVerifyStatus.NONE.name();
                        if (ncService.getCurrentUserInfo() != null) {
                            if (GHIdentifyVerifyStatus.ALREADY.equals(ncService.getCurrentUserInfo().getIdentifyVerifyStatus())) {
                                identifyVerifyStatus = GHIdentifyVerifyStatus.ALREADY.name();
                            }
                        }
                        response.put("identifyVerifyStatus", identifyVerifyStatus);
                        response.put("code", 0); // 成功
                        sendResponseToWeb("chNativeResponse", response.toString());
                        break;
                    }
                    case 30: {
                        // The page in redirectUrl is loaded once request 2 returns RESULT_OK
                        redirectUrl = "";
                        if (jsonObject.has("redirectUrl")) {
                            redirectUrl = URLDecoder.decode(jsonObject.getString("redirectUrl"));
                        }
                        ActivityUtil.startLoginForResult(BrowserActivity.this, 2);
                        break;
                    }
                }
            } else {
                // A missing or mismatched token is answered with 10001 and nothing else runs.
                Log.i("webclient", "token is incorrect:" + token);
                response.put("code", 10001); //token 验证失败
                sendResponseToWeb("chNativeResponse", response.toString());
            }
        }
    }
}
