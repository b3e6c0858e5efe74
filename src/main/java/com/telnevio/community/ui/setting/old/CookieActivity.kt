/*
 * Shows the activity_cookie layout under the fixed top title "Cookie"; initView only sets the
 * title.
 */
package com.telnevio.community.ui.setting.old

import android.os.Bundle

import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity

class CookieActivity : BaseTopActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cookie

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("Cookie")
    }
}
