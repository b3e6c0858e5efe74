/*
 * Shows the conditions a user must meet before cancelling the account, and decides whether the
 * next step may open. initData fills four title/tip pairs, and initView binds them to the list
 * through LogoffRequireItemAdapter. Every onResume reruns logoffCheck, and its result sets both
 * canLogoff and the first row's check state. The first row's button fetches the user's face
 * details and opens a face screen depending on whether an image key exists. canLogoff is the state
 * shared between the check result and the next button.
 */
package com.telnevio.community.ui.setting.security

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.ui.setting.LogoffActivity
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_logoff_requires.*
import unnamed.ValuePair

class LogoffCheckActivity : BaseTopActivity() {

    private val communityApi get() = ncService

    /**
     * Order matters: index 0 is the face row, the only row the adapter can give a button or a
     * pending state.
     */
    val requireItems: ArrayList<ValuePair<String, String?>> = arrayListOf()

    val requireAdapter: LogoffRequireItemAdapter by lazy {
        LogoffRequireItemAdapter(requireItems)
    }

    /**
     * Starts true, so a next click before the first check result returns passes; each check result
     * overwrites it.
     */
    private var canLogoff: Boolean = true

    /**
     * Next-button handler; it stops with a toast while the last check said the user still manages
     * smart-home apartments.
     */
    fun onNextClick(view: View) {
        if (!canLogoff) {
            showToast(R.string.logoff_dectected_aihome_owner)
            return
        }

        startActivity(Intent(this, LogoffActivity::class.java))
    }

    /**
     * Only btn_go_handle is registered as a child view, and it is visible only on row 0, so this
     * runs for the face row; the fourth lambda runs on subscribe and shows the progress that the
     * next and error paths dismiss.
     */
    fun onRequireItemChildClick(adapter: BaseQuickAdapter<*, *>, childView: View, position: Int) {
        communityApi.getUserFaceDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    navigateToFaceSetup(it)
                },
                {
                    onFaceInfoError(it)
                },
                {
                    onFaceInfoComplete()
                },
                {
                    showCheckProgress()
                })
    }

    /**
     * A null or empty key leads to FacePolicyActivity, otherwise RegisterFaceActivity; the key is
     * passed under "face_image_key" in both cases, possibly null.
     */
    fun navigateToFaceSetup(info: CHUserFaceDetailInfo) {
        dismissProgress()
        val intent = if (info.faceImageKey.isNullOrEmpty()) {
            Intent(this, FacePolicyActivity::class.java)
        } else {
            Intent(this, RegisterFaceActivity::class.java)
        }
        intent.putExtra("face_image_key", info.faceImageKey)
        startActivity(intent)
    }

    fun onFaceInfoError(e: Throwable) {
        dismissProgress()
        showToast(e.message)
    }

    fun onFaceInfoComplete() {
        // do-nothing
    }

    fun showCheckProgress() {
        showProgress()
    }

    /**
     * canLogoff is false only when the manager flag is exactly true, so null counts as allowed;
     * exitFace false enables next and marks row 0 passed, true shows the handle button, null
     * changes nothing; progress is dismissed in all three cases.
     */
    fun onExitFaceResult(result: GHLogoffCheckResult) {
        // An owner who still manages a smart-home apartment may not go on.
        canLogoff = result.exitSmarthomeManagerApartments != true
        if (result.exitFace == null) {
            // do-nothing
        } else if (result.exitFace == false) {
            btn_next.isEnabled = true
            layout_shadow.setEnable(true)

            // State 1 makes row 0 show the pass mark; notifyItemChanged(0) rebinds only that row.
            requireAdapter.setCheckState(1)
            requireAdapter.notifyItemChanged(0)

        } else if (result.exitFace == true) {
            // 比对存在人脸
            requireAdapter.setCheckState(0)
            requireAdapter.notifyItemChanged(0)
        }

        dismissProgress()
    }

    fun onExitFaceError(e: Throwable) {
        showToast(e.message)
        dismissProgress()
    }

    private fun initRequireList() {
        requires_list.layoutManager = LinearLayoutManager(this)
        requires_list.adapter = requireAdapter

        (requires_list.itemAnimator as DefaultItemAnimator?).apply {
            this?.supportsChangeAnimations = false
        }

        requireAdapter.setOnItemChildClickListener { adapter, childView, position ->
            onRequireItemChildClick(adapter, childView, position)
        }


        btn_next.setOnClickListener(this::onNextClick)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        requireItems.add(
            ValuePair(
                getString(R.string.logoff_requires_delete_face),
                getString(R.string.logoff_requires_delete_face_tip)
            )
        )

        requireItems.add(
            ValuePair(
                getString(R.string.logoff_requires_account_safe),
                getString(R.string.logoff_requires_account_safe_tip)
            )
        )

        requireItems.add(
            ValuePair(
                getString(R.string.logoff_requires_no_issue),
                null
            )
        )

        requireItems.add(
            ValuePair(
                getString(R.string.logoff_requires_user_right),
                getString(R.string.logoff_requires_user_right_tip)
            )
        )
    }

    /**
     * Running on every resume refreshes the check after returning from the face screens;
     * bindToLifecycle ties the request to this activity's lifecycle.
     */
    override fun onResume() {
        super.onResume()

        showProgress()
        communityApi.logoffCheck()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onExitFaceResult, this::onExitFaceError)
    }

    override fun initView(bundle: Bundle?) {
        setTopTitle(R.string.logoff_requires)

        // The shadow stays disabled until a check reports no face.
        layout_shadow.setEnable(false)

        initRequireList()
    }

    override fun getLayoutId(): Int = R.layout.activity_logoff_requires

    class LogoffRequireItemAdapter(data: ArrayList<ValuePair<String, String?>>) :
        BaseQuickAdapter<ValuePair<String, String?>, BaseViewHolder>(R.layout.item_logoff_requires, data) {

        /**
         * -1 until the first result: row 0 shows neither button nor pass mark; 0 shows the button,
         * 1 the pass mark.
         */
        private var checkState: Int = -1

        fun setCheckState(state: Int) {
            checkState = state
        }

        override fun convert(helper: BaseViewHolder, item: ValuePair<String, String?>) {

            // The number is position plus one, e.g. position 2 gives "3."; rows other than 0
            // always show the pass mark, and a null tip hides the tip view.
            helper.setText(R.id.text_logoff_requires_order_number, (helper.layoutPosition + 1).toString() + ".")
                .setText(R.id.text_logoff_requires_item_title, item.first)
                .setGone(R.id.text_logoff_requires_item_tip, item.second == null)
                .setText(R.id.text_logoff_requires_item_tip, item.second)
                .setVisible(
                    R.id.btn_go_handle,
                    helper.layoutPosition == 0 && checkState == 0)
                .setVisible(
                    R.id.text_logoff_requires_check_pass,
                    (helper.layoutPosition == 0 && checkState == 1) || helper.layoutPosition != 0
                )
        }

        init {
            // Registers the button so its clicks reach the item child click listener set in
            // initRequireList.
            addChildClickViewIds(R.id.btn_go_handle)
        }

    }
}
