/*
 * Keeps text size and bold settings for selected and unselected tabs, and swaps each tab of a
 * TabLayout for a TextView styled from them. setTabLayout must be called first, because both
 * styling paths return quietly without a layout. The setters return the same instance, so settings
 * can be chained before styling. applyStylesDelayed posts applyTabStyles onto the layout's message
 * queue, and applyTabStyles then registers a selection listener that restyles the text as the
 * selection moves. Each call builds fresh custom views and registers one more listener.
 */
package com.telnevio.community.ui.widget

import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.itgreal.home.R
import com.telnevio.community.util.ScreenUtil

open class BaseTabText {
    private var unselectedBold = false
    private var unselectedTextSize = 14f
    private var selectedBold = false
    private var selectedTextSize = 14f
    private var tabLayout: TabLayout? = null
    private var useTabBackground = false

    /**
     * Does nothing until setTabLayout has supplied a layout.
     */
    fun applyStylesDelayed() {
        tabLayout?.let { tabLayoutInstance ->
            // 通过post延后应用样式
            tabLayoutInstance.post {
                BaseTabText.applyTabStyles(this)
            }
        }
    }
    companion object {
        fun applyTabStyles(baseTabText: BaseTabText) {
            val tabLayout = baseTabText.tabLayout ?: return

            for (i in 0 until tabLayout.tabCount) {
                val tab = tabLayout.getTabAt(i)
                tab?.let {
                    val tabTextView = TextView(tabLayout.context)
                    tabTextView.text = it.text
                    // TextView.setTextSize(float) takes sp, so the default of 14 means 14sp.
                    tabTextView.textSize =
                        if (tabLayout.selectedTabPosition == i) baseTabText.getSelectedTextSize() else baseTabText.getUnselectedTextSize()
                    if (tabLayout.selectedTabPosition == i) {
                        tabTextView.paint?.let { paint -> paint.isFakeBoldText = baseTabText.getSelectedBold() }
                    } else {
                        tabTextView.paint?.let { paint ->
                            paint.isFakeBoldText = baseTabText.getUnselectedBold()
                        }
                    }
                    tabTextView.gravity = Gravity.CENTER
                    // Copying the layout's color state list lets the text color keep following the
                    // tab's selected state.
                    tabTextView.setTextColor(tabLayout.tabTextColors)
                    // With the background enabled, the text gets 13dp horizontal and 2dp vertical
                    // padding inside the tab_bg drawable.
                    if (baseTabText.useTabBackground) {
                        tabTextView.setBackgroundResource(R.drawable.tab_bg)
                        tabTextView.setPadding(
                            ScreenUtil.dp2px(tabTextView.context, 13f),
                            ScreenUtil.dp2px(tabTextView.context, 2f),
                            ScreenUtil.dp2px(tabTextView.context, 13f),
                            ScreenUtil.dp2px(tabTextView.context, 2f)
                        )
                    }
                    tabTextView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.customView = tabTextView
                    // Disabling long-press and blanking the tooltip together stop a tab from
                    // showing its title as a popup. tooltipText exists only from API 26, which is
                    // why it is guarded.
                    it.view.isLongClickable = false

                    // Remove tooltip for API 26 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.view.tooltipText = ""
                    }
                }
            }

            // The listener reads the getters at event time, so setters called after styling take
            // effect on the next selection change. A reselected tab gets the selected style again.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tabs whose custom view is not a TextView are left unchanged.
                    val tabTextView = tab?.customView as? TextView
                    tabTextView?.let {
                        it.textSize = baseTabText.getSelectedTextSize()
                        it.paint.isFakeBoldText = baseTabText.getSelectedBold()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val tabTextView = tab?.customView as? TextView
                    tabTextView?.let {
                        it.textSize = baseTabText.getUnselectedTextSize()
                        it.paint.isFakeBoldText = baseTabText.getUnselectedBold()
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    val tabTextView = tab?.customView as? TextView
                    tabTextView?.let {
                        it.textSize = baseTabText.getSelectedTextSize()
                        it.paint.isFakeBoldText = baseTabText.getSelectedBold()
                    }
                }
            })
        }
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        tabLayout.context
    }

    fun getUnselectedBold(): Boolean {
        return unselectedBold
    }

    fun getUnselectedTextSize(): Float {
        return unselectedTextSize
    }

    fun getSelectedBold(): Boolean {
        return selectedBold
    }

    fun getSelectedTextSize(): Float {
        return selectedTextSize
    }

    /**
     * The setters only store values. Views change when applyTabStyles runs or when a selection
     * event reads them.
     */
    fun setUnselectedBold(unselectedBold: Boolean): BaseTabText {
        this.unselectedBold = unselectedBold
        return this
    }

    fun setUnselectedTextSize(unselectedTextSize: Float): BaseTabText {
        this.unselectedTextSize = unselectedTextSize
        return this
    }

    fun setSelectedBold(selectedBold: Boolean): BaseTabText {
        this.selectedBold = selectedBold
        return this
    }

    fun setSelectedTextSize(selectedTextSize: Float): BaseTabText {
        this.selectedTextSize = selectedTextSize
        return this
    }

}
