/*
 * A BaseTopActivity skeleton that inflates activity_template and sets the top title to the
 * my_gateway string. initView calls super, then the title setup, then an empty prepareContent.
 * initData and getContentLayoutId only delegate to the base class.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity

class TemplateActivity : BaseTopActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_template
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initHeader()
        prepareContent()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun getContentLayoutId(): Int {
        return super.getContentLayoutId()
    }

    private fun initHeader() {
        initTitle()
    }

    private fun initTitle() {
        setTopTitle(R.string.my_gateway)
    }

    private fun prepareContent() {

    }
}
