package com.telnevio.community

import com.telnevio.community.ui.monitor.MiliCallLauncher
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.util.TencentUtil
import com.telnevio.community.util.VoipManager
import com.telnevio.lib.NCApplication

/**
 * The app's Application (the manifest names it). NCApplication starts the services; the
 * third-party SDKs (log output, QQ and WeChat, the intercom VoIP SDK) start only once the user has
 * accepted the privacy policy: at once when it was accepted on an earlier run, otherwise when
 * LauncherActivity calls initSdks after the consent screen.
 */
open class MainApplication : NCApplication() {

    private var sdksStarted = false

    override fun onCreate() {
        // The stored settings (token, privacy consent, font size...) are read from the start on.
        SharePreferenceUtils.setAppContext(this)
        super.onCreate()
        MiliCallLauncher.register(this)
        if (SharePreferenceUtils.isPrivacyPolicyAccepted()) {
            initSdks()
        }
    }

    /**
     * Starts the SDKs that wait for privacy consent; later calls do nothing.
     */
    fun initSdks() {
        if (sdksStarted) return
        sdksStarted = true
        Logger.addLogAdapter(AndroidLogAdapter())
        TencentUtil.getInstance(this)
        VoipManager.getInstance().init(this)
    }
}
