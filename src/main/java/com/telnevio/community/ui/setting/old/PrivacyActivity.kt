/*
 * Privacy menu with three entries. The cookie text opens CookieActivity. The policy text opens the
 * privacy-policy web page through ActivityUtil.openBrowserPage, titled with the privacy_policy
 * string. The permission text opens SystemPermissionActivity. All listeners are attached in
 * initView, so the layout must contain all three TextView ids.
 */
package com.telnevio.community.ui.setting.old

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.itgreal.home.R
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.setting.SystemPermissionActivity
import com.telnevio.community.util.ActivityUtil

class PrivacyActivity : BaseTopActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.privacy)
        findViewById<TextView>(id.text_cookie).setOnClickListener {
            startActivity(Intent(this, CookieActivity::class.java))
        }

        findViewById<TextView>(id.text_privacy).setOnClickListener {
            ActivityUtil.openBrowserPage(this, "https://home.app.example/privacy_policy/community/policy-ua-cn.html", getString(R.string.privacy_policy))
        }
        findViewById<TextView>(id.text_permission).setOnClickListener {
            startActivity(Intent(this, SystemPermissionActivity::class.java))
        }
    }
}
