/*
 * A BaseActivity skeleton whose getLayoutId returns 0 and whose content layout is
 * activity_template. initView does not call super and runs only the empty private initViews and
 * initData.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseActivity

class TemplateBaseActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViews()
        initData()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_template
    }

    private fun initViews() {

    }

    private fun initData() {

    }
}
