/*
 * Shows one page of a new-user guide. onViewCreated loads imageUrl into the guide image with
 * Glide, and a tap anywhere on the frame reports completion through the GuideFinishListener passed
 * to setOnClickCallback. The creator has to set imageUrl before the view is created, because it is
 * read only at that point.
 */
package com.telnevio.community.ui.main.guide

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.itgreal.home.R
import com.telnevio.community.R.id as communityId
import com.telnevio.community.ui.base.BaseFragment
import unnamed.GuideFinishListener

class NewUserGuideFragment : BaseFragment() {

    var imageUrl: String = ""

    /**
     * Set only by setOnClickCallback, so a tap before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vP2ClickCallback: GuideFinishListener

    fun setOnClickCallback(onClickCallback: GuideFinishListener) {
        vP2ClickCallback = onClickCallback
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_user_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(requireActivity())
            .load(this.imageUrl)
            .into(requireView().findViewById<AppCompatImageView>(communityId.iv_new_user_guide))

        requireView().findViewById<FrameLayout>(communityId.fm_new_user_guide).setOnClickListener {
            vP2ClickCallback.onGuideFinish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
