/*
 * Shows the checklist of conditions for deleting an account and controls the next step. initData
 * fills requireItems with four t80 pairs built from string resources, and the adapter is built
 * from that list on first use. Every onResume calls service.checkLogoff and sets the first row's
 * state from getExitFace. When getExitFace is false, it also enables the next button and the
 * shadow layout. A child click on a row loads face detail and opens FacePolicyActivity or
 * RegisterFaceActivity. onNextClick opens LogoffActivity only while canProceed is true.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.communitylib.model.CHUserFaceDetailInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.mj
import unnamed.t80

/**
 * 账号注销清单
 */
class LogoffCheckActivity : BaseTopActivity() {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * lazy builds the adapter on first access, in initViews, from requireItems.
     */
    val adapter by lazy { LogoffRequireItemAdapter(requireItems) }

    private val requireItems: ArrayList<t80<String,String>> = ArrayList()

    /**
     * Starts true, so onNextClick opens LogoffActivity unless this flag changes.
     */
    private var canProceed = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Order matters: the adapter ties checkState only to position 0, which is the
        // face-deletion entry.
        requireItems.apply {
            add(t80<String,String>(getString(R.string.logoff_requires_delete_face),
                getString(R.string.logoff_requires_delete_face_tip)))
            add(t80<String,String>(getString(R.string.logoff_requires_account_safe),
                getString(R.string.logoff_requires_account_safe_tip)))
            // This entry is built with a null second string, so its row has no tip line.
            add(t80<String,String>(getString(R.string.logoff_requires_no_issue), null))
            add(t80<String,String>(getString(R.string.logoff_requires_user_right),
                getString(R.string.logoff_requires_user_right_tip)))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleRes(R.string.logoff_requires)
        (getCachedView(com.telnevio.community.R.id.layout_shadow) as ShadowLayout).setEnable(false)
        initViews()
    }

    private fun initViews() {
        val rvRequires = getCachedView(com.telnevio.community.R.id.requires_list) as RecyclerView
        rvRequires.layoutManager = LinearLayoutManager(this)
        rvRequires.adapter = adapter
        (rvRequires.itemAnimator as DefaultItemAnimator?)?.setSupportsChangeAnimations(false)

        // Child clicks come from btn_go_handle, which convert registers with addOnClickListener.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onRequireItemChildClick(adapter, view, position)
        }
        (getCachedView(com.telnevio.community.R.id.btn_next) as Button).setOnClickListener {
            onNextClick(it)
        }
    }

    private fun onNextClick(view: View) {
        if (!canProceed) {
            showToastRes(R.string.logoff_dectected_aihome_owner)
        } else {
           startActivity(Intent(this@LogoffCheckActivity, LogoffActivity::class.java))
        }
    }

    private fun onRequireItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // V receives four handlers in this order: the face detail result, an error, a no-argument
        // callback, and one taking an mj, which shows loading.
        service.getUserFaceDetail()
            .X(Schedulers.b())
            .L(AndroidSchedulers.mainThread())
            .V(this::navigateToFaceScreen, this::onFaceDetailError,
                this::noop, this::showLoadingOnSubscribe)
    }

    private fun navigateToFaceScreen(result: CHUserFaceDetailInfo) {
        hideLoading()
        // A null or empty face image key leads to FacePolicyActivity, and any other key leads to
        // RegisterFaceActivity; both get the key under "face_image_key".
        val intent: Intent = if (result.getFaceImageKey().isNullOrEmpty()) {
            Intent(this@LogoffCheckActivity, FacePolicyActivity::class.java)
        } else {
            Intent(this@LogoffCheckActivity, RegisterFaceActivity::class.java)
        }
        intent.putExtra("face_image_key", result.getFaceImageKey())
        startActivity(intent)
    }

    private fun onFaceDetailError(e: Throwable?) {
        hideLoading()
        showToast(e?.message)
    }

    private fun noop() {

    }

    private fun showLoadingOnSubscribe(d: mj) {
        showLoading()
    }

    /**
     * The check runs again on every resume, so returning from the face screens refreshes the first
     * row and the button.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        service.checkLogoff().m(Q())
            .X(Schedulers.b())
            .L(AndroidSchedulers.mainThread())
            .T(this::onExitFaceResult, this::onExitFaceError)
    }

    /**
     * A null getExitFace changes nothing but hides loading. false enables the button and the
     * shadow and sets state 1, which shows the pass mark. true sets state 0, which shows the
     * go-handle button.
     */
    private fun onExitFaceResult(result: GHLogoffCheckResult) {
        if (result.getExitFace() != null) {
            if (result.getExitFace()==false) {
                (getCachedView(com.telnevio.community.R.id.btn_next) as Button).isEnabled = true
                (getCachedView(com.telnevio.community.R.id.layout_shadow) as ShadowLayout).setEnable(true)
                adapter.setCheckState(1)
                adapter.notifyItemChanged(0)
            }
            if (result.getExitFace() == true) {
                adapter.setCheckState(0)
                adapter.notifyItemChanged(0)
            }
        }
        hideLoading()
    }

    private fun onExitFaceError(e: Throwable?) {
        showToast(e?.message)
        hideLoading()
    }

    private fun getCachedView(resId: Int): View? {
        return viewCache[resId]
            ?: findViewById<View?>(resId)?.also {
                viewCache[resId] = it
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_logoff_requires

    class LogoffRequireItemAdapter(requireItems: ArrayList<t80<String,String>>) : BaseQuickAdapter<t80<String,String>, BaseViewHolder>(R.layout.item_logoff_requires, requireItems) {

        /**
         * -1 hides both the go-handle button and the pass mark on the first row until
         * setCheckState is called.
         */
        private var checkState = -1

        override fun convert(helper: BaseViewHolder, item: t80<String,String>) {
            // Rows are numbered from one, for example "1." at position 0. The tip line is shown
            // only when the item's d() is non-null.
            helper.setText(R.id.text_logoff_requires_order_number,"${helper.layoutPosition+1}.")
                .setText(R.id.text_logoff_requires_item_title, item.c())
                .setGone(R.id.text_logoff_requires_item_tip, item.d()!=null)
                .setText(R.id.text_logoff_requires_item_tip, item.d())
                .setVisible(R.id.btn_go_handle, helper.layoutPosition==0 && checkState==0)
                .setVisible(R.id.text_logoff_requires_check_pass, helper.layoutPosition==0 && checkState==1)
                .addOnClickListener(R.id.btn_go_handle)
        }

        /**
         * Callers must notify the changed row themselves, as onExitFaceResult does with
         * notifyItemChanged(0).
         */
        fun setCheckState(state: Int) {
            checkState = state
        }
    }
}
