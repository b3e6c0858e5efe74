/*
 * Hosts a Cordova web view that loads the "experienceHome" page and forwards the fragment's start,
 * resume, pause, stop and destroy events to it. The web view is built once in initView and kept
 * until onDestroy, so it outlives view recreation. The host must call onPageEvent with page
 * events. On the first "onPageFinished" the fragment sends the page the app's request arguments
 * once and clears needsAppInfoUpdate, after which loadPage no longer loads anything.
 */
package com.telnevio.community.ui.main

import android.os.Bundle
import android.view.View

import com.itgreal.home.R
import com.telnevio.community.MainApplication
import com.telnevio.community.cordova.util.CordovaUtils
import com.telnevio.community.event.UpdateAppInfoEvent
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.util.JsonUtils

import unnamed.CordovaInitCallback

import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.CoreAndroid

class VirtualSmartHomeFragment : BaseFragment() {

    /**
     * Built once in initView and released only in onDestroy.
     */
    private var webView: CordovaWebView? = null

    // Stays true until the loaded page has been sent the app's request arguments
    private var needsAppInfoUpdate = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.fragment_cordova

    /**
     * Passes keepRunning as true to Cordova, so the page is paused without stopping its scripts.
     */
    override fun onPause() {
        super.onPause()
        webView?.handlePause(true)
    }

    override fun onResume() {
        super.onResume()
        webView?.handleResume(true)
    }

    override fun onStart() {
        super.onStart()
        webView?.handleStart()
    }

    override fun onStop() {
        super.onStop()
        webView?.handleStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the page load to a later turn of the main thread's message queue.
        view.post {
            loadPage("experienceHome")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Built only on the first call; later calls keep the existing web view.
        if (webView == null) {
            webView = createWebView(CordovaInitCallback(activity)).apply {
                addContentView(view)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The web view is kept across view recreation, so it and its plugins are released here.
        webView?.handleDestroy()
        webView = null
        super.onDestroy()
    }

    fun fireBackButton() {
        // Requires the web view to exist, so it must not be called before initView or after
        // onDestroy.
        val coreAndroid = webView!!.pluginManager.getPlugin("CoreAndroid") as CoreAndroid
        coreAndroid.fireJavascriptEvent("backbutton")
    }

    /**
     * Reads preferences and plugin entries from the app's Cordova config.xml, builds the engine
     * and web view from them, and then hands the plugin manager to the init callback.
     */
    private fun createWebView(initCallback: CordovaInitCallback): CordovaWebViewImpl {
        val configXmlParser = ConfigXmlParser()
        configXmlParser.parse(activity?.applicationContext)
        val preferences = configXmlParser.preferences
        val pluginEntries = configXmlParser.pluginEntries

        val cordovaWebView = CordovaWebViewImpl(
            CordovaWebViewImpl.createEngine(activity, preferences)
        )
        cordovaWebView.init(initCallback, pluginEntries, preferences)
        initCallback.onCordovaInit(cordovaWebView.pluginManager)
        return cordovaWebView
    }

    private fun loadPage(page: String) {
        // Once the page has received app info, later calls load nothing.
        if (needsAppInfoUpdate) {
            val url = CordovaUtils.getIndexUrl(page, activity)
            webView?.loadUrl(url)
        }
    }

    /**
     * Only "onPageFinished" is handled, and only the first time: the app info built from
     * MainApplication is serialized to JSON and passed to the page's "updateRequestArgs" action.
     */
    fun onPageEvent(eventName: String?, data: Any?) {
        when (eventName) {
            "onPageFinished" -> {
                if (needsAppInfoUpdate) {
                    CordovaUtils.callJsAction(webView, "updateRequestArgs", JsonUtils.toJson(UpdateAppInfoEvent(activity?.applicationContext as MainApplication)))
                    needsAppInfoUpdate = false
                }
            }
        }
    }
}
