package com.telnevio.community.ui.order

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.ui.container.CordovaFragment
import unnamed.CordovaInitCallback
import unnamed.IntentKey
import java.util.Locale

/**
 * My orders: the local web page "onlinePayment" in a CordovaFragment, opened on the tab that
 * IntentKey.TYPE names (a tab index as text; 0 when absent or not a number). The page closes the
 * screen through ViewPlugin's finishView, which calls onBackPressed.
 */
class OrderManagementActivity : BaseActivity(), CordovaInitCallback.MessageListener {

    private var page: CordovaFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_base_main

    override fun getContentLayoutId(): Int = 0

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        // After a re-creation the fragment manager has already restored the page.
        val restored = supportFragmentManager.findFragmentById(R.id.container) as? CordovaFragment
        page = restored ?: CordovaFragment().also {
            val tab = intent.getStringExtra(IntentKey.TYPE.key)?.trim()?.toIntOrNull() ?: 0
            it.arguments = Bundle().apply {
                putString(IntentKey.URL.key, String.format(Locale.ROOT, "onlinePayment?tabIndex=%d", tab))
            }
            supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
        }
    }

    override fun onMessage(id: String, data: Any?) {
        page?.onPageEvent(id, data)
    }
}
