/*
 * Shows the monitor screen as a view pager with one PublicFragment page titled with the entrance
 * string. FragmentsAdapter serves the pages and titles from two arrays matched by index.
 */
package com.telnevio.community.ui.monitor

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomViewPager

class MonitorActivity : BaseTopActivity() {

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // 设置标题
        setTopTitle(R.string.fun_1003_monitor)

        //组装数据
        val fragments: Array<Fragment> = arrayOf(
            PublicFragment()
        )

        // Each title must sit at the same index as its fragment, because getPageTitle reads
        // titles[position] for every page position.
        val titles = arrayOf(getString(R.string.entrance))

        // 装载viewpager
        findViewById<MyCustomViewPager>(R.id.viewPager).offscreenPageLimit = 1

        val mAdapter = FragmentsAdapter(
            supportFragmentManager,
            fragments,
            titles
        )
        findViewById<MyCustomViewPager>(R.id.viewPager).adapter = mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monitor
    }

    /**
     * 页面适配器
     */
    inner class FragmentsAdapter(fm: FragmentManager?, val fragments: Array<Fragment>, val titles: Array<String>) :
        FragmentStatePagerAdapter(fm!!) {

        /**
         * Returns the same fragment instance built in initView for each index, instead of creating
         * a new one.
         */
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            // The page count follows fragments, so a titles array shorter than fragments would
            // throw in getPageTitle.
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
