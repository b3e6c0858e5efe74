/*
 * Shows the fixed fragment_sub_empty layout. SubFragmentAdapter creates it for any component code
 * other than the preferred and estate recommendation codes, and its lifecycle overrides only call
 * super.
 */
package com.telnevio.community.ui.main.sub

import android.os.Bundle
import android.view.View
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseFragment

class SubEmptyFragment: BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub_empty
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
