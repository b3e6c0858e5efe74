/*
 * Shows an identity-verification page in a WebView and feeds it photos or videos captured or
 * picked on the device. Subscribing to the auth link request loads the local default page. A
 * successful result then replaces that page with the auth link and clears authLinkPending, after
 * which a later return to the default page closes the activity. When the page asks for a file,
 * onShowFileChooser stores the page's callback in filePathCallback and starts the popup dialog,
 * camera or gallery. onActivityResult later answers that callback with one URI or null.
 */
package com.telnevio.community.ui.personal

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.FileProvider

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHGetAuthLinkR
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.PopupDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import unnamed.RequestCode
import io.reactivex.disposables.Disposable

class VerifyStep2Activity : BaseTopActivity() {

    /**
     * Local page shown while the auth link loads; onPageFinished compares finished URLs against it
     * exactly to spot the end of the flow.
     */
    private val defaultUrl = "file:///android_asset/default.html"
    /**
     * Stays true until an auth link is actually loaded, so the first load of defaultUrl from
     * onRequestStarted does not finish the activity; if the response carries no link it never
     * turns false, and only back closes the screen.
     */
    private var authLinkPending = true

    /**
     * Both request codes are handled identically in onActivityResult, so the photo capture in
     * startCamera, which passes pickRequestCode, reaches the callback the same way.
     */
    private val pickRequestCode = 2
    private val captureRequestCode = 1

    /**
     * Callback of the chooser request now open; the page waits until it receives a URI array, or
     * null for cancelled.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Target the camera app is told to write to; onActivityResult falls back to it when the result
     * intent carries no URI.
     */
    private var cameraImageUri: Uri? = null

    private var popupDialog: PopupDialog? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        val webSettings: WebSettings = findViewById<WebView>(id.web_browser).settings

        // Wide viewport with overview mode fits the page to the screen width, zoom works by
        // gesture with the on-screen buttons hidden, and JavaScript plus DOM storage are enabled
        // for the page's scripts.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.allowFileAccess = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // Compatibility mode lets an HTTPS page load some insecure subresources instead of
        // blocking them all.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        findViewById<WebView>(id.web_browser).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            // Returning true tells WebView the app owns this request, so the callback stored or
            // given here has to be answered later with URIs or null.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {

                if (fileChooserParams?.acceptTypes.contentToString().contains("image")) {

                    // The stored callback is answered later from onPopupItemSelected, startCamera
                    // or onActivityResult, once the user picks in the dialog.
                    popupDialog?.show()
                    this@VerifyStep2Activity.filePathCallback = filePathCallback

                } else if (fileChooserParams?.acceptTypes.contentToString().contains("video")) {

                    val path = File(
                        getExternalFilesDir(Environment.DIRECTORY_DCIM),
                        System.currentTimeMillis().toString() + ".mp4"
                    )

                    cameraImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this@VerifyStep2Activity,
                            "com.itgreal.home.file.provider",
                            path
                        )
                    } else {
                        Uri.fromFile(path)
                    }

                    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    // Limits the recording to 10 seconds.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

                    this@VerifyStep2Activity.filePathCallback = filePathCallback

                    // Capture starts only once camera permission is granted; a refusal cancels the
                    // page's request at once.
                    requestPermissions({
                        if (it) {
                            startActivityForResult(intent, captureRequestCode)
                        } else {
                            filePathCallback?.onReceiveValue(null)
                        }
                    }, Manifest.permission.CAMERA)

                } else {
                    // Types other than image or video are declined immediately.
                    filePathCallback?.onReceiveValue(null)
                }

                return true
            }
        }

        findViewById<WebView>(id.web_browser).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Coming back to the default page once the auth link was opened ends the flow
                if (url == defaultUrl && !authLinkPending) {
                    finish()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Logger.e("BrowserActivity", error?.description.toString())
            }
        }
    }

    /**
     * The photo item goes through the camera permission check, the gallery item opens the image
     * picker, and any other code cancels the stored callback; data is not used.
     */
    private fun onPopupItemSelected(constantsCode: RequestCode, data: Any?) {
        when (constantsCode) {
            RequestCode.TAKE_PHOTO -> {
                requestPermissions({
                    startCamera(it)
                }, Manifest.permission.CAMERA)
            }
            RequestCode.SELECT_FORM_GALLERY -> {
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, pickRequestCode)
            }
            else -> {
                filePathCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * Points cameraImageUri at a new .png file in the app's DCIM folder, named by the current
     * millisecond time, and launches the camera to write there; without permission the stored
     * callback gets null.
     */
    private fun startCamera(isPermissionGranted: Boolean) {
        if (isPermissionGranted) {

            val path = File(
                getExternalFilesDir(Environment.DIRECTORY_DCIM),
                System.currentTimeMillis().toString() + ".png"
            )

            cameraImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    this,
                    "com.itgreal.home.file.provider",
                    path
                )
            } else {
                Uri.fromFile(path)
            }

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)

            startActivityForResult(intent, pickRequestCode)
        } else {
            filePathCallback?.onReceiveValue(null)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        setTopTitle(R.string.title_verified)
        initWebView()
        // Created before any page can request a file, because the image branch of
        // onShowFileChooser shows this dialog.
        popupDialog = PopupDialog(this@VerifyStep2Activity) { constantsCode, data ->
            onPopupItemSelected(constantsCode, data)
        }

        // The onSubscribe handler runs during this subscribe call on the main thread, so the
        // spinner and default page appear before the io-thread request returns; results are
        // handled on the main thread, where the WebView may be touched.
        ncService
            .getAuthLink()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onAuthLinkLoaded(it) },
                { onAuthLinkFailed(it) },
                { onRequestFinished() },
                { onRequestStarted(it) }
            )
    }

    /**
     * A missing response or link leaves the default page in place, with authLinkPending still
     * true.
     */
    private fun onAuthLinkLoaded(it: GHGetAuthLinkR?) {
        val authLink = it?.authLink
        if (authLink != null) {
            findViewById<WebView>(id.web_browser).loadUrl(authLink)
            authLinkPending = false
        }
    }

    private fun onAuthLinkFailed(it: Throwable?) {
        showToast(it?.message)
        dismissProgress()
    }

    private fun onRequestFinished() {
        dismissProgress()
    }

    private fun onRequestStarted(subscription: Disposable?) {
        showProgress()
        findViewById<WebView>(id.web_browser).loadUrl(defaultUrl)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes are ignored, and any non-OK result, such as backing out of the
        // camera, cancels the page's request.
        if (requestCode == pickRequestCode || requestCode == captureRequestCode) {
            if (resultCode == RESULT_OK) {
                // Gallery picks return their URI in data. With EXTRA_OUTPUT the camera apps return
                // no intent, so the URI prepared before capture is used, as it is when an intent
                // comes back without a URI.
                if (data?.data != null) {
                    filePathCallback?.onReceiveValue(arrayOf(data.data!!))
                } else {
                    filePathCallback?.onReceiveValue(arrayOf(cameraImageUri!!))
                }
            } else {
                filePathCallback?.onReceiveValue(null)
            }
        }
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first; only on its first page does it leave,
        // reporting RESULT_OK.
        if (findViewById<WebView>(id.web_browser).canGoBack()) {
            findViewById<WebView>(id.web_browser).goBack()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(id.web_browser).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming the WebView with the activity stops its processing while the screen
        // is hidden.
        findViewById<WebView>(id.web_browser).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(id.web_browser).onResume()
    }
}
