/*
 * Shows the current user's nickname and phone number, and each row opens its edit screen.
 * Everything is rebound in onResume, so changes made on those screens show on return.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity

/**
 * The signed-in user's details from the Mine tab: nickname and phone, each opening its edit screen.
 */
class UserInfoActivity : BaseTopActivity() {

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun onResume() {
        super.onResume()
        setTopTitle(R.string.user_info)
        // The service or its user may be null; both rows then show an empty value instead of
        // failing.
        val user = service?.currentUserInfo
        findViewById<TextView>(R.id.tv_user_info_name).apply {
            text = getString(R.string.nickname_value, user?.nickName ?: "")
            setOnClickListener {
                // The current nickname is passed along under the "name" extra.
                startActivity(Intent(this@UserInfoActivity, ModifyUserNameActivity::class.java).putExtra("name", user?.nickName))
            }
        }
        findViewById<TextView>(R.id.tv_user_info_phone).apply {
            text = getString(R.string.phone_value, user?.loginName ?: "")
            setOnClickListener { startActivity(Intent(this@UserInfoActivity, ModifyPhoneActivity::class.java)) }
        }
    }
}
