package com.telnevio.community.ui.container

import android.os.Bundle
import android.view.View
import com.itgreal.home.R
import com.telnevio.community.MainApplication
import com.telnevio.community.cordova.util.CordovaUtils
import com.telnevio.community.event.UpdateAppInfoEvent
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.util.JsonUtils
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.CoreAndroid
import unnamed.CordovaInitCallback
import unnamed.IntentKey

/**
 * A local web page in a Cordova web view: the route in the IntentKey.URL argument (for example
 * "onlinePayment?tabIndex=0") of the bundled or downloaded web package. The host activity passes
 * the web view's messages on to onPageEvent (it is the CordovaInitCallback.MessageListener); the
 * first page that finishes loading gets the app's request arguments.
 */
class CordovaFragment : BaseFragment() {

    private var route: String? = null
    private var webView: CordovaWebViewImpl? = null
    private var needsAppInfoUpdate = true

    override fun getLayoutId() = R.layout.fragment_cordova

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        route = arguments?.getString(IntentKey.URL.key)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val cordovaWebView = webView ?: createWebView(CordovaInitCallback(activity)).also { webView = it }
        addContentView(cordovaWebView.view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so the page loads once the view is laid out; a recreated view keeps its page.
        view.post {
            val page = route ?: return@post
            if (needsAppInfoUpdate) webView?.loadUrl(CordovaUtils.getIndexUrl(page, requireContext()))
        }
    }

    private fun createWebView(initCallback: CordovaInitCallback): CordovaWebViewImpl {
        val parser = ConfigXmlParser()
        parser.parse(requireContext().applicationContext)
        val cordovaWebView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(requireActivity(), parser.preferences))
        cordovaWebView.init(initCallback, parser.pluginEntries, parser.preferences)
        initCallback.onCordovaInit(cordovaWebView.pluginManager)
        return cordovaWebView
    }

    override fun onStart() {
        super.onStart()
        webView?.handleStart()
    }

    override fun onResume() {
        super.onResume()
        webView?.handleResume(true)
    }

    override fun onPause() {
        super.onPause()
        webView?.handlePause(true)
    }

    override fun onStop() {
        super.onStop()
        webView?.handleStop()
    }

    override fun onDestroy() {
        webView?.handleDestroy()
        webView = null
        super.onDestroy()
    }

    /**
     * The page's own back handling, as a JavaScript "backbutton" event.
     */
    fun fireBackButton() {
        (webView?.pluginManager?.getPlugin("CoreAndroid") as? CoreAndroid)?.fireJavascriptEvent("backbutton")
    }

    fun onPageEvent(id: String, data: Any?) {
        if (id == "onPageFinished" && needsAppInfoUpdate) {
            val app = activity?.application as? MainApplication ?: return
            CordovaUtils.callJsAction(webView, "updateRequestArgs", JsonUtils.toJson(UpdateAppInfoEvent(app)))
            needsAppInfoUpdate = false
        }
    }
}
