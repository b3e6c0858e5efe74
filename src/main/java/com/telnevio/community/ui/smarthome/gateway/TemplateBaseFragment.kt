/*
 * A BaseFragment skeleton that uses the refreshable list layout. onViewCreated calls super and
 * then runs initViews, initListeners and initData in that order, and all three are empty.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.os.Bundle
import android.view.View
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseFragment

class TemplateBaseFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.layout_refresheh_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This Bundle overload only delegates to BaseFragment. It is a separate method from the
     * private parameterless initData called in onViewCreated.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    private fun initViews() {

    }

    private fun initData() {

    }

    private fun initListeners() {

    }
}
