/*
 * Feeds a ViewPager2 with guide fragments the caller has already built: the page count is the list
 * size, and each position returns the instance at that index.
 */
package com.telnevio.community.ui.main.guide

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class NewUserGuideFragmentAdapter(fg: FragmentManager, lifecycle: Lifecycle, fragmentList: List<NewUserGuideFragment>) :
    FragmentStateAdapter(fg, lifecycle) {

    private val fragments: List<NewUserGuideFragment> = fragmentList

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): NewUserGuideFragment = fragments[position]
}
