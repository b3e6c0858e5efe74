/*
 * Shows the static help layout under the recommendation/help title; the class has no other logic.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity

class HelpActivity : BaseTopActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        setTopTitle(R.string.recommendation_help)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

}
