/*
 * Shows the consign layout, titled by a string resource id passed under IntentKey.TITLE, or
 * R.string.fun_1002_open_door when none is given.
 */
package com.telnevio.community.ui.pass

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.IntentKey

class ConsignActivity : BaseTopActivity() {

    override fun getLayoutId(): Int = R.layout.activity_consign

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTopTitle(intent.getIntExtra(IntentKey.TITLE.key, R.string.fun_1002_open_door))
    }
}
