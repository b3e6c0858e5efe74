package com.telnevio.community.ui.main.sub

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telnevio.community.util.key.ComponentCodeRec
import com.telnevio.communitylib.model.CHComponent
import unnamed.IntentKey
import unnamed.ValuePair

class SubFragmentAdapter(fg: Fragment,
                         private val componentFragments: MutableList<ValuePair<CHComponent, Fragment?>>) :
    FragmentStateAdapter(fg) {

    override fun getItemCount(): Int = componentFragments.size

    /**
     * The id combines the hash of the component sort (0 when sort is null) with the position, so
     * each position has a distinct id even when sorts are equal or null.
     */
    override fun getItemId(position: Int): Long =
        ((componentFragments[position].first.sort?.hashCode() ?: 0).toLong() shl 32) or position.toLong()

    /**
     * Must agree with getItemId so that fragments for ids no longer in the list are discarded.
     */
    override fun containsItem(itemId: Long): Boolean = itemIds.contains(itemId)

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment

        // Check whether the fragment has already been created
        fragment = if (position in componentFragments.indices && componentFragments[position].second?.lifecycle?.currentState == Lifecycle.State.INITIALIZED) {
            componentFragments[position].second!!
        } else {
            // Put parameters
            val bundle = Bundle()
            val componentCode = componentFragments[position].first.componentCode
            bundle.putString(IntentKey.TYPE.key, componentCode)

            // Initialize the fragment with passing arguments
            val newFragment: Fragment = when(componentCode) {
                ComponentCodeRec.PREFERRED_RECOMMENDATION.code -> {
                    SubGoodsFragment()
                }

                ComponentCodeRec.ESTATE_RECOMMENDATION.code -> {
                    SubApartmentFragment()
                }

                else -> {
                    SubEmptyFragment()
                }
            }
            newFragment.arguments = bundle

            // Cache created fragment
            componentFragments[position] = ValuePair(componentFragments[position].first, newFragment)
            newFragment
        }

        return fragment
    }

    /*
        The ids getItemId gives, so that the content can be updated accordingly
     */
    private val itemIds: List<Long>
        get() {
            val itemIdList: MutableList<Long> = ArrayList(componentFragments.size)
            for (index in componentFragments.indices) {
                itemIdList.add(getItemId(index))
            }
            return itemIdList
        }
}
