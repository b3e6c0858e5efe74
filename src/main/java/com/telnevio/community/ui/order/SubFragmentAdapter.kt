/*
 * Supplies the four pages of a ViewPager2 as fragments built on demand: three CordovaFragment
 * pages that each get a route string under IntentKey.URL, and a VirtualSmartHomeFragment at
 * position 1. The page count comes from fragments, which the owner must set first, while tabIndex
 * is read only when page 2 is built.
 */
package com.telnevio.community.ui.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telnevio.community.ui.container.CordovaFragment
import com.telnevio.community.ui.main.VirtualSmartHomeFragment
import unnamed.IntentKey
import unnamed.ValuePair

class SubFragmentAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    /** The tab the payment page (position 2) opens on. */
    var tabIndex = 0

    /**
     * Must be assigned before the pager asks for the item count, or the lateinit read throws.
     */
    lateinit var fragments: List<ValuePair<Int, Fragment>>

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> CordovaFragment().apply {
                    arguments = Bundle().apply {
                        putString(IntentKey.URL.key, "experienceHome")
                    }
            }
            1 -> VirtualSmartHomeFragment()
            2 ->  CordovaFragment().apply {
                    arguments = Bundle().apply {
                        // Locale.ROOT keeps the digits ASCII whatever the device locale; tabIndex
                        // 1 gives "onlinePayment?tabIndex=1".
                        putString(IntentKey.URL.key, String.format(Locale.ROOT, "onlinePayment?tabIndex=%d", tabIndex))
                    }
                }
            3 -> CordovaFragment().apply {
                    arguments = Bundle().apply {
                        putString(IntentKey.URL.key, "parkingList")
                    }
                }
            else -> Fragment()
        }
    }

    override fun getItemCount(): Int = fragments.size
}
