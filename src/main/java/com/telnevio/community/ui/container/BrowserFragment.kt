/*
 * Hosts an H5 page in a WebView and lets that page call native features through a JSON bridge.
 * beforeInit reads the URL and auth flag from the arguments and prepares the location, clipboard
 * and image-picker helpers. onViewCreated then configures the WebView, takes the session id as
 * chToken and loads the URL; only when auth is required does it append the token and register
 * JsBridge. The page calls chNativeRequest with a JSON object whose capacity selects an action,
 * and replies go back through sendToJs as calls to the page's chNativeResponse. Location, scan,
 * payment-finish and share replies arrive later from callbacks, so the request ids they echo are
 * kept in fields in the meantime.
 */
package com.telnevio.community.ui.container

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.itgreal.home.R
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.cordova.event.BottomBarChangeEvent
import com.telnevio.community.cordova.event.FinishEvent
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.dialog.PopupDialog
import com.telnevio.community.ui.dialog.ShareDialog
import com.telnevio.community.ui.order.OrderManagementActivity
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.FileStorageUtil
import com.telnevio.community.util.ScreenUtil
import com.telnevio.community.util.TencentUtil
import com.telnevio.communitylib.model.CHGetLinkURLAuthCodeR
import com.telnevio.communitylib.utils.FileUtil
import com.telnevio.communitylib.utils.ImageUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import io.reactivex.disposables.Disposable
import unnamed.IntentKey
import unnamed.RequestCode
import unnamed.ResultObserver
import unnamed.ShareChannel

import zxing.activity.CaptureActivity

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * 通用H5页面容器
 */
class BrowserFragment : BaseFragment() {
    /**
     * Page address from the arguments; also passed to getLinkUrlAuthCode for capacity 21 and
     * compared by host for capacity 27.
     */
    private var url: String? = null
    /**
     * When true, loadUrlWithToken appends the token and registers JsBridge; when false the page
     * gets no bridge object at all.
     */
    private var authRequired: Boolean = false
    /**
     * Session id copied from ncService; chNativeRequest rejects any request whose chtoken differs,
     * so if this is null every request with a non-empty token fails the check.
     */
    private var chToken: String? = null
    private var locationManager: LocationManager? = null
    private var clipboardManager: ClipboardManager? = null
    /**
     * Set by ChromeClient.onShowFileChooser and answered in onActivityResult (request code 1) or
     * by the popup's cancel branch.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Overwritten by every bridge request that gets past the capacity 9 branch; the per-capacity
     * ids below copy it so a later request cannot change the id of a reply still pending.
     */
    private var requestId: String? = null
    private var locationRequestId: String? = null
    private var scanRequestId: String? = null
    private var finishRequestId: String? = null
    private var popupDialog: PopupDialog? = null
    /**
     * Output target of the camera intent; onActivityResult reports it when the result carries no
     * data Uri.
     */
    private var cameraUri: Uri? = null
    /**
     * At most one listener is registered; requestLocation removes the previous one before creating
     * a new one.
     */
    private var locationListener: LocationListener? = null
    /**
     * Limits the permission dialog to once per fragment instance; after that a missing permission
     * is answered with code 10013 directly.
     */
    private var locationPermissionAsked = false

    companion object {}

    override fun getLayoutId(): Int = R.layout.fragment_web

    /**
     * Both early returns leave beforeInit itself, because run is inline; so with no arguments or
     * no URL key, locationManager, clipboardManager and popupDialog all stay null.
     */
    override fun beforeInit(savedInstanceState: Bundle?) {
        super.beforeInit(savedInstanceState)

        arguments ?: return
        arguments?.run {
            val urlKey = IntentKey.URL.key
            if (!containsKey(urlKey)) {
                return
            }

            this@BrowserFragment.url = getString(urlKey)
            Log.d(logTag, "beforeInit: $url")

            val titleKey = IntentKey.TITLE.key
            if (containsKey(titleKey)) {
                getString(titleKey)
            }

            val authKey = IntentKey.AUTH.key
            if (containsKey(authKey)) {
                // Only read when the key is present; otherwise authRequired keeps its false
                // default.
                authRequired = getBoolean(authKey, false)
            }
        }

        activity?.let {
            locationManager = it.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            clipboardManager = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The dialog's choice decides how the pending file chooser is answered: camera and
            // gallery both use request code 1, handled in onActivityResult, and any other code
            // answers the chooser with null at once so the WebView is not left waiting.
            popupDialog = PopupDialog(it) { constantsCode: RequestCode, _ ->
                if (constantsCode == RequestCode.TAKE_PHOTO) {
                    // App-specific DCIM file named from the current time in milliseconds plus
                    // .png, so each capture gets a new file.
                    val photo = File(
                        it.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                        "${System.currentTimeMillis()}.png"
                    )
                    cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //如果在Android7.0以上,使用FileProvider获取Uri
                        FileProvider.getUriForFile(
                            it,
                            "com.itgreal.home.file.provider",
                            photo
                        )
                    } else {
                        Uri.fromFile(photo)
                    }
                    // With EXTRA_OUTPUT the camera writes the image to cameraUri; the result
                    // intent may then carry no data, which is why onActivityResult falls back to
                    // cameraUri.
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    startActivityForResult(intent, 1)
                } else if (constantsCode == RequestCode.SELECT_FORM_GALLERY) {
                    // ACTION_PICK on the external images collection returns the chosen image's Uri
                    // in the result data.
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
                    )
                    startActivityForResult(intent, 1)
                } else {
                    // Null tells the WebView the file chooser was cancelled.
                    filePathCallback?.onReceiveValue(null)
                }
            }
        }
    }

    /**
     * Picks a location provider and answers the pending capacity 16 request either at once from
     * the last known location or after the first update, replying with longitude, latitude and
     * code 0, or with code 10014 when no provider is enabled.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // Captured locally so that the listener below reports the id of the request that started
        // it, even if another capacity 16 request changes locationRequestId meanwhile.
        val requestId = locationRequestId
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_COARSE
            isAltitudeRequired = false
            isBearingRequired = false
            isCostAllowed = true
            powerRequirement = Criteria.POWER_LOW
        }

        // With enabledOnly set to true getBestProvider returns null when no enabled provider fits;
        // the fallback then prefers the network provider over GPS.
        var provider = locationManager?.getBestProvider(criteria, true)

        if (provider == null) {
            val providers = locationManager?.getProviders(true)
            if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER
            } else if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER
            } else {
                // Neither network nor GPS is enabled: reply code 10014 and register nothing.
                val responseJson = JSONObject()
                try {
                    responseJson.put("capacity", 16)
                    responseJson.put("requestId", requestId)
                    responseJson.put("code", 10014)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }
        }

        // Drops any listener from an earlier request so two listeners never run at once.
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                val longitude = location.longitude
                val latitude = location.latitude

                val jsonObject = JSONObject()
                try {
                    jsonObject.put("capacity", 16)
                    jsonObject.put("requestId", requestId)
                    jsonObject.put("longitude", longitude)
                    jsonObject.put("latitude", latitude)
                    jsonObject.put("code", 0)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                sendToJs("chNativeResponse", jsonObject.toString())

                // Removing itself after the first fix makes each request a single reply rather
                // than a stream of updates.
                locationListener?.let {
                    locationManager?.removeUpdates(it)
                }
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

            }

            override fun onProviderEnabled(provider: String) {

            }

            override fun onProviderDisabled(provider: String) {

            }
        }

        // A cached fix answers immediately and no listener is registered, so only the else branch
        // waits for the provider.
        val lastLocation = locationManager?.getLastKnownLocation(provider)
        if (lastLocation != null) {
            val longitude = lastLocation.longitude
            val latitude = lastLocation.latitude

            val jsonObject = JSONObject()
            try {
                jsonObject.put("capacity", 16)
                jsonObject.put("requestId", requestId)
                jsonObject.put("longitude", longitude)
                jsonObject.put("latitude", latitude)
                jsonObject.put("code", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendToJs("chNativeResponse", jsonObject.toString())
        } else {
            // Updates at most every 10000 ms with no distance threshold; the listener stops itself
            // after the first one.
            locationManager?.requestLocationUpdates(provider!!, 10000, 0f, locationListener!!)
        }
    }

    /**
     * Both fine and coarse location must be granted before requestLocation runs. Without them the
     * system dialog is shown once, and after that the page gets code 10013; a null activity counts
     * as not granted.
     */
    private fun checkLocationPermission() {
        if (activity?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            } == true &&
            activity?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            } == true
        ) {
            requestLocation()
        } else if (!locationPermissionAsked) {
            // Asked once; the answer comes back through onRequestPermissionsResult (code 10).
            locationPermissionAsked = true
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 10)
        } else {
            // Permission already asked for and still missing: fail the request rather than show
            // the dialog again.
            val responseJson = JSONObject()
            try {
                responseJson.put("capacity", 16)
                responseJson.put("requestId", locationRequestId)
                responseJson.put("code", 10013)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendToJs("chNativeResponse", responseJson.toString())
        }
    }

    /**
     * The session id is read synchronously, so the token is known before loadUrlWithToken builds
     * the URL.
     */
    private fun fetchChToken() {
        chToken = ncService?.sessionId
        loadUrlWithToken()
    }

    private fun initWebView() {
        setupWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupWebView must run first so settings and clients are in place before the first
        // loadUrl inside fetchChToken.
        initWebView()
        fetchChToken()
        onLayoutReady()
    }

    /**
     * 这里有WebView可以操作了
     */
    protected fun onLayoutReady() {
        return
    }

    /**
     * Runs jsName with json as its argument by loading a javascript: URL, e.g. jsName
     * chNativeResponse with {"code":0} runs chNativeResponse({"code":0}). Bridge methods run off
     * the main thread and WebView calls must be made on the UI thread, hence runOnUiThread; with
     * no activity nothing is sent.
     */
    fun sendToJs(jsName: String, json: String) {
        Log.i("webclient", "javascript:${jsName}(${json})")
        activity?.runOnUiThread {
            requireView().findViewById<WebView>(R.id.web_browser)
                .loadUrl("javascript:${jsName}(${json})")
        }
    }

    /**
     * Builds the final URL and loads it. Example: with auth on, "…/p?a=1" and token T becomes
     * "…/p?a=1&chtoken=T", and "…/p" becomes "…/p?chtoken=T"; for URLs under one fixed prefix the
     * user's mobilePhone is also appended as code when user info exists. JsBridge is added before
     * loadUrl so the injected object is present in the page being loaded.
     */
    private fun loadUrlWithToken() {
        // No URL argument means nothing is loaded.
        var tokenUrl = url ?: return
        if (authRequired) {
            //append token
            tokenUrl += if (tokenUrl.startsWith("https://h5.example")) {
                "${if (tokenUrl.contains("?")) "&" else "?"}chtoken=${chToken}${
                    ncService?.currentUserInfo?.let {
                        "&code=${it.mobilePhone}"
                    } ?: ""
                }"
            } else {
                "${if (tokenUrl.contains("?")) "&" else "?"}chtoken=${chToken}"
            }

            requireView().findViewById<WebView>(R.id.web_browser)
                .addJavascriptInterface(JsBridge(), "Android")
        }

        Log.i("webclient", "tokenUrl:${tokenUrl}")
        requireView().findViewById<WebView>(R.id.web_browser).loadUrl(tokenUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        requireView().findViewById<WebView>(R.id.web_browser).run {
            settings.run {
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                allowFileAccess = true
                javaScriptEnabled = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            // ChromeClient is what routes file input to popupDialog, and WebClient is what hands
            // tel: links to the dialer.
            webChromeClient = ChromeClient()
            webViewClient = WebClient()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    /**
     * Request code 1 answers the file chooser: a gallery pick returns its Uri in data, while the
     * else branch covers the camera case whose image went to cameraUri; cancel answers null. A
     * successful scan replies capacity 25 with the scanned text and scanRequestId, while a
     * cancelled scan sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.data != null) {
                    val result = data.data
                    filePathCallback?.onReceiveValue(arrayOf(result))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    filePathCallback?.onReceiveValue(arrayOf(cameraUri) as Array<Uri>)
                }
            } else {
                filePathCallback?.onReceiveValue(null)
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.WEB_SCAN.code && data != null) {
            val value = data.getStringExtra(IntentKey.VALUE.key)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("capacity", 25)
                jsonObject.put("content", value)
                jsonObject.put("requestId", scanRequestId)
                jsonObject.put("code", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendToJs("chNativeResponse", jsonObject.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops location updates so no listener outlives the view, then destroys the WebView.
        locationListener?.let { locationManager?.removeUpdates(it) }
        requireView().findViewById<WebView>(R.id.web_browser).destroy()
    }

    /**
     * Sticky delivery also hands over a FinishEvent posted before the subscription; removing it
     * keeps it from being delivered again. This completes a capacity 20 request, replying with
     * finishRequestId and the event's status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFinishEvent(event: FinishEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val json = JSONObject()
        try {
            json.run {
                put("requestId", finishRequestId)
                put("capacity", 20)
                put("code", 0)
                put("status", event.status)
            }
            sendToJs("chNativeResponse", json.toString())
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the WebView, and onResume below resumes it, so page activity
        // follows the fragment's visible state.
        requireView().findViewById<WebView>(R.id.web_browser).onPause()
    }

    /**
     * Handles request code 10 from checkLocationPermission, looking only at the first result, fine
     * location, where 0 equals PERMISSION_GRANTED. On grant it re-runs checkLocationPermission,
     * which checks both permissions again; since locationPermissionAsked is already true, a coarse
     * denial then yields 10013 instead of a second dialog.
     */
    @Override
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                checkLocationPermission()
            } else {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("capacity", 16)
                    jsonObject.put("requestId", locationRequestId)
                    jsonObject.put("code", 10013)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                sendToJs("chNativeResponse", jsonObject.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.web_browser).onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /** 支持JS调用 */
    inner class JsBridge {
        @JavascriptInterface
        fun chNativeRequest(arg: String) {
            Log.i("webclient", "chNativeRequest:$arg")
            val argJson = JSONObject(arg)
            var capacity: Int
            val responseJson = JSONObject()

            try {
                capacity = argJson.getInt("capacity")
            } catch (e: JSONException) {
                e.printStackTrace()
                // No readable capacity: reply 10002 carrying neither capacity nor requestId.
                responseJson.put("code", 10002)
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }

            responseJson.put("capacity", capacity)

            // 关闭当前窗口
            if (capacity == 9) {
                if (argJson.has("bottomBarCode")) {
                    val code = argJson.getString("bottomBarCode")
                    // Posted sticky, so a subscriber that registers after this screen closes still
                    // receives the bottom bar code.
                    EventBus.getDefault().postSticky(BottomBarChangeEvent(code))
                }

                activity?.run {
                    finish()
                    // Activity has no arguments property, so this reads the fragment's arguments;
                    // the ANIM flag selects the exit transition applied to the finish.
                    arguments?.run {
                        if (containsKey(IntentKey.ANIM.key) &&
                            getBoolean(IntentKey.ANIM.key, false)
                        ) {
                            overridePendingTransition(R.anim.main_enter, R.anim.main_exit)
                        }
                    }
                }
                responseJson.put("code", 0)
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }

            val chToken: String

            try {
                // The field is updated before chtoken is read, so a request lacking chtoken still
                // replaces requestId.
                requestId = argJson.getString("requestId")
                chToken = argJson.getString("chtoken")
            } catch (e: JSONException) {
                e.printStackTrace()
                responseJson.put("code", 10002)
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }

            responseJson.put("requestId", requestId)


            // An empty token or one unequal to the session token gets 10001 and nothing runs.
            if (TextUtils.isEmpty(chToken) || this@BrowserFragment.chToken != chToken) {

                Log.i("webclient", "token is incorrect:${chToken}")
                responseJson.put("code", 10001)
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }

            // Requests are refused with 10007 unless ActivityStackManager reports this activity as
            // on top.
            if (!ActivityStackManager.getInstance().isActivityOnTop(
                    activity, activity?.localClassName
                )
            ) {
                Log.i("webclient", "go back==")
                responseJson.put("code", 10007)
                sendToJs("chNativeResponse", responseJson.toString())
                return
            }

            when (capacity) {
                2 -> {
                    // Capacity 2 answers with the device model and OS release string.
                    responseJson.put("machine", Build.MODEL)
                    responseJson.put("version", Build.VERSION.RELEASE)
                    responseJson.put("code", 0)
                    sendToJs("chNativeResponse", responseJson.toString())
                }

                16 -> {
                    locationRequestId = requestId
                    // Capacity 16 replies later from checkLocationPermission or requestLocation
                    // using locationRequestId.
                    checkLocationPermission()
                }

                17 -> {
                    responseJson.put("code", 0)
                    // Status bar height converted from pixels to dp before sending.
                    responseJson.put("statusBarHeight", ScreenUtil.px2dp(
                        activity,
                        ScreenUtil.getStatusBarHeight(activity)
                    ))
                    sendToJs("chNativeResponse", responseJson.toString())
                }

                // No reply here; onFinishEvent answers with finishRequestId. Example: apartmentId
                // A1, tabIndex 0, supportSkip true, paymentType 2 opens
                // "onlinePaymentNew?apartmentId=A1&tabIndex=0&supportSkip=true&paymentType=2", %b
                // printing true or false.
                20 -> {
                    finishRequestId = requestId
                    val apartmentId = argJson.getString("apartmentId");
                    val tabIndex = argJson.getInt("tabIndex");
                    val isSupportSkip = argJson.getBoolean("supportSkip");
                    val paymentType = argJson.getInt("paymentType");

                    ActivityUtil.openCordovaPage(
                        activity,
                        String.format(
                            Locale.getDefault(),
                            "onlinePaymentNew?apartmentId=%s&tabIndex=%d&supportSkip=%b&paymentType=%d",
                            apartmentId,
                            tabIndex,
                            isSupportSkip,
                            paymentType
                        )
                    )

                }

                21 -> {
                    // Without a logged-in user the request fails with 10007 and no network call is
                    // made.
                    if (ncService?.currentUserInfo == null) {
                        try {
                            responseJson.put("code", 10007)
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                        sendToJs("chNativeResponse", responseJson.toString())
                        return
                    }
                    // The auth code is fetched for the current page url on the io scheduler and
                    // delivered on the main thread to AuthCodeCallback, which completes the reply.
                    ncService!!.getLinkUrlAuthCode(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(AuthCodeCallback(responseJson, this@BrowserFragment))
                }

                22 -> {
                    val redirectUrl = argJson.getString("redirectUrl")
                    val tencentUtil = TencentUtil.getInstance(activity)
                    // redirectUrl goes into the path as received, without encoding.
                    val path = String.format("/pages/main/webview/webview?src=%s", redirectUrl)
                    val result =
                        tencentUtil.openMiniProgram("MINI_PROGRAM_ID", path)
                    // openMiniProgram returning 1 maps to code 0; any other value maps to 10007.
                    if (result == 1) {
                        responseJson.put("code", 0)
                    } else {
                        responseJson.put("code", 10007)
                    }
                    sendToJs("chNativeResponse", responseJson.toString())

                }

                // Opens the share dialog; no reply is sent here, it comes from ShareListener or
                // ShareImageCallback after a channel is picked. The five strings and type are
                // required fields, options is optional.
                23 -> {
                    val redirectUrl = argJson.getString("redirectUrl")
                    val title = argJson.getString("title")
                    val description = argJson.getString("description")
                    val imageUrl = argJson.getString("imageUrl")
                    val image64 = argJson.getString("image64")
                    val type = argJson.getInt("type")
                    var options: String? = null
                    if (argJson.has("options")) {
                        options = argJson.getString("options")
                    }

                    val channels = ArrayList<ShareChannel>()
                    // Matches are case-insensitive substrings, e.g. options "QQ,copyLink" gives
                    // [QQ, COPY].
                    if (options != null && !TextUtils.isEmpty(options)) {
                        if (options.lowercase(Locale.getDefault())
                                .contains("QQ".lowercase(Locale.getDefault()))
                        ) {
                            channels.add(ShareChannel.QQ)
                        }

                        if (options.lowercase(Locale.getDefault())
                                .contains("weChat".lowercase(Locale.getDefault()))
                        ) {
                            channels.add(ShareChannel.WX)
                        }

                        if (options.lowercase(Locale.getDefault())
                                .contains("copyLink".lowercase(Locale.getDefault()))
                        ) {
                            channels.add(ShareChannel.COPY)
                        }
                    }

                    // No options, or none that match, offers every ShareChannel value.
                    if (channels.isEmpty()) {
                        channels.addAll(ShareChannel.values())
                    }

                    // The same JSONObject, already holding capacity and requestId, is shared with
                    // the callbacks, which add the code before sending.
                    val finalJsonObject = responseJson
                    activity?.let {
                        val action = ShareAction(
                            it, redirectUrl, title, description,
                            imageUrl, image64, this@BrowserFragment, finalJsonObject, type
                        )
                        ShareDialog(it, channels, action).show()
                    }
                }

                24 -> {
                    val redirectUrl = argJson.getString("redirectUrl")
                    // Capacity 24 only starts the login screen with the redirect target; the page
                    // gets no reply.
                    ActivityUtil.startLoginWithMessage(activity, redirectUrl)
                }

                25 -> {
                    // The id is kept until onActivityResult receives the WEB_SCAN result.
                    scanRequestId = requestId
                    val activity = activity
                    val intent = Intent(activity, CaptureActivity::class.java)
                    intent.putExtra(IntentKey.VALUE.key, IntentKey.WEB_SCAN.key)
                    startActivityForResult(intent, RequestCode.WEB_SCAN.code)
                }

                26 -> {
                    val tabIndex = argJson.getInt("tabIndex")
                    ActivityUtil.openCordovaPage(
                        activity,
                        String.format(Locale.getDefault(), "onlinePayment?tabIndex=%d", tabIndex)
                    )
                    // Capacity 26 replies 0 as soon as the page is opened, not when it closes.
                    responseJson.put("code", 0)
                    sendToJs("chNativeResponse", responseJson.toString())
                }

                27 -> {
                    activity?.let {
                        if (argJson.has("redirectUrl")) {
                            // The redirect is URL-decoded once before use; e.g. when this page and
                            // the redirect share a host the last argument is true, and for another
                            // host it is false.
                            val redirectUrl = URLDecoder.decode(argJson.getString("redirectUrl"))
                            // The session token and the bridge go only to the host of this page
                            ActivityUtil.openBrowserPageWithAuth(
                                it,
                                redirectUrl,
                                "", Uri.parse(redirectUrl).host == Uri.parse(url ?: "").host
                            )
                        }
                    }
                }


                // Capacity 28 opens order management and sends no reply; type stays null when the
                // request has no tab.
                28 -> {
                    activity?.let {
                        var type: String? = null
                        // 订单管理
                        if (argJson.has("tab")) {
                            type = argJson.getString("tab")
                        }
                        val intent = Intent(it, OrderManagementActivity::class.java)
                        intent.putExtra(IntentKey.TYPE.key, type)
                        startActivity(intent)
                    }
                }
            }
        }

        /**
         * Completes a capacity 21 reply: success adds code 0, authCode and expiredTime, while an
         * error adds code 10007.
         */
        inner class AuthCodeCallback(
            private val responseJson: JSONObject, private val fragment: BrowserFragment
        ) : ResultObserver<CHGetLinkURLAuthCodeR>() {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(chGetLinkURLAuthCodeR: CHGetLinkURLAuthCodeR) {
                try {
                    responseJson.put("code", 0)
                    responseJson.put("authCode", chGetLinkURLAuthCodeR.authCode)
                    responseJson.put("expiredTime", chGetLinkURLAuthCodeR.expiredTime)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
                fragment.sendToJs("chNativeResponse", responseJson.toString())
            }

            override fun onError(e: Throwable) {
                try {
                    responseJson.put("code", 10007)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
                fragment.sendToJs("chNativeResponse", responseJson.toString())
            }

            override fun onComplete() {}
        }

        /**
         * Invoked by ShareDialog with the chosen channel. The QQ share replies through
         * ShareListener, while WX saves and compresses the image, then replies through
         * ShareImageCallback. COPY puts the decoded URL on the clipboard and shows a toast but
         * sends nothing to the page.
         */
        inner class ShareAction(
            private val activity: androidx.fragment.app.FragmentActivity,
            private val redirectUrl: String,
            private val title: String,
            private val description: String,
            private val imageUrl: String,
            private val image64: String,
            private val fragment: BrowserFragment,
            private val jsonObject: JSONObject,
            private val type: Int
        ) : (ShareChannel) -> Unit {
            override fun invoke(channel: ShareChannel) {
                when (channel) {
                    ShareChannel.QQ -> {
                        TencentUtil.getInstance(activity).shareToQQ(
                            activity,
                            URLDecoder.decode(redirectUrl),
                            title,
                            description,
                            URLDecoder.decode(imageUrl),
                            ShareListener(jsonObject, fragment)
                        )
                    }

                    ShareChannel.WX -> {
                        var base64 = image64
                        // Strips a data-URI prefix: "data:image/png;base64,xyz" keeps only "xyz",
                        // the part after the first comma.
                        if (base64.contains(",")) {
                            base64 = base64.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        }
                        val bytes = Base64.decode(base64, Base64.DEFAULT)
                        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        // A fixed file name, so each WX share overwrites the previous image.
                        val target =
                            File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.png")
                        FileUtil.saveBitmap(bitmap, target)
                        val images = ArrayList<String>()
                        images.add(target.absolutePath)
                        ImageUtil.compressImages(
                            activity,
                            images,
                            ShareImageCallback(
                                type,
                                activity,
                                redirectUrl,
                                title,
                                description,
                                fragment,
                                jsonObject
                            )
                        )
                    }

                    ShareChannel.COPY -> {
                        val clip: ClipData =
                            ClipData.newPlainText("label", URLDecoder.decode(redirectUrl))
                        fragment.clipboardManager?.setPrimaryClip(clip)
                        fragment.showToast("复制成功")
                    }

                    else -> {}
                }

                return Unit
            }

            /**
             * Reads the first compressed file back as base64. Type 1 shares a webpage with the
             * image bytes and 0 as the scene argument; type 2 shares a mini program whose path
             * embeds the unencoded redirectUrl. Any other type leaves result false and shows the
             * failure toast. In every case the same response object is then sent to the page.
             */
            inner class ShareImageCallback(
                private val type: Int,
                private val activity: androidx.fragment.app.FragmentActivity,
                private val redirectUrl: String,
                private val title: String,
                private val description: String,
                private val fragment: BrowserFragment,
                private val jsonObject: JSONObject
            ) : ImageUtil.ImageUtilCallback {
                override fun onSuccess(compressed: List<String>) {
                    var base64 = FileStorageUtil.encodeFileToBase64(compressed[0])
                    var result = false
                    if (type == 1) {
                        val image: ByteArray? = Base64.decode(base64, Base64.DEFAULT)
                        result = TencentUtil.getInstance(activity)
                            .shareWebpageToWx(
                                URLDecoder.decode(redirectUrl),
                                title,
                                description,
                                image,
                                0,
                                fragment.context
                            )
                    } else if (type == 2) {
                        val tencentUtil = TencentUtil.getInstance(activity)
                        val webpageUrl = URLDecoder.decode(redirectUrl)
                        val path = String.format("/pages/main/webview/webview?src=%s", redirectUrl)
                        result = tencentUtil.shareMiniProgramToWx(
                            webpageUrl,
                            "MINI_PROGRAM_ID",
                            path,
                            title,
                            description,
                            base64
                        ) == 1
                    }

                    if (result) {
                        fragment.showToast("分享成功")
                    } else {
                        fragment.showToast("分享失败")
                    }
                    fragment.sendToJs("chNativeResponse", jsonObject.toString())
                }

                override fun onError(e: Throwable?) {}
            }

            /**
             * Maps the share outcome to the reply code: completion sends 0, while error and cancel
             * both send 10007.
             */
            inner class ShareListener(
                private val jsonObject: JSONObject, private val fragment: BrowserFragment
            ) : IUiListener {
                override fun onComplete(p0: Any) {
                    try {
                        jsonObject.put("code", 0)
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    fragment.sendToJs("chNativeResponse", jsonObject.toString())
                }

                override fun onError(p0: UiError) {
                    try {
                        jsonObject.put("code", 10007)
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    fragment.sendToJs("chNativeResponse", jsonObject.toString())
                }

                override fun onCancel() {
                    try {
                        jsonObject.put("code", 10007)
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }

                    fragment.sendToJs("chNativeResponse", jsonObject.toString())
                }

                override fun onWarning(p0: Int) {

                }
            }
        }
    }

    /**
     * Returning true from onShowFileChooser tells the WebView the app now owns filePathCallback
     * and will answer it, with null for a cancel; popupDialog's choice leads to that answer.
     */
    inner class ChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            Logger.d("webclient", "onShowFileChooser")
            this@BrowserFragment.filePathCallback = filePathCallback
            popupDialog?.show()
            return true
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * tel: links open the dialer instead of loading in the WebView; other URLs take the default
     * handling, which lets the WebView load them.
     */
    inner class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, request.url)
                // NEW_TASK lets the dial intent start regardless of the context that launches it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun onReceivedError(
            view: WebView, request: WebResourceRequest, error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            Logger.e("BrowserFragment", error.description.toString())
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Once any page finishes, automatic image loading is switched on if it was off.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val webView = requireView().findViewById<WebView>(R.id.web_browser)
            if (!webView.settings.loadsImagesAutomatically) {
                webView.settings.loadsImagesAutomatically = true
            }
        }
    }
}
