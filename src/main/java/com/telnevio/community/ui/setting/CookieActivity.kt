/*
 * Shows the activity_cookie layout under a fixed "Cookie" title and has no logic of its own.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle

import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity

class CookieActivity : BaseTopActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("Cookie")
    }

    override fun getLayoutId(): Int = R.layout.activity_cookie

}
