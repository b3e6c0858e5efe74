/*
 * Lists the face-access assets of the user whose ID arrives in the intent, and lets each asset be
 * granted or revoked. initView builds the list and adapter once, then loads the assets. The loader
 * and the grant call both change the same assets list the adapter was built on, and each passes it
 * to the adapter only when its call completes. A row's buttons map to Yes (grant) or No (revoke),
 * and No first opens a confirm dialog. After a grant succeeds, a one-second timer reloads the
 * whole list once, replacing any earlier timer.
 */
package com.telnevio.community.ui.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.orhanobut.logger.Logger
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.communitylib.model.CHFaceAssetsListView
import com.telnevio.communitylib.model.CHFaceAssetsView
import com.telnevio.communitylib.model.getFaceAssetsList
import com.telnevio.communitylib.model.updateFaceAccess
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.layout_list.*
import unnamed.RequestCode
import unnamed.IntentKey

class FacePermissionActivity : BaseTopActivity() {
    private var adapter: FacePermissionAdapter? = null
    /**
     * The same list instance is handed to the adapter in initList, so the network callbacks change
     * it in place and then call setList to redraw.
     */
    private var assets: ArrayList<CHFaceAssetsView>? = null
    private var confirmDialog: ConfirmDialog? = null
    private var userId: String? = null
    /**
     * Holds the current polling timer, so a later grant can dispose of it before starting a new
     * one.
     */
    private var loadDisposable: Disposable? = null

    private fun initList() {
        // Guard so that a second call adds no second decoration or click listener.
        if (adapter == null) {
            assets = ArrayList()
            adapter = FacePermissionAdapter(assets!!)
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            recycle_data.layoutManager = layoutManager
            recycle_data.addItemDecoration(
                VerticalItemDecoration(
                    resources.getDimensionPixelOffset(
                        R.dimen.general_minus_three
                    )
                )
            )
            recycle_data.adapter = adapter
            val emptyView: View =
                LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            emptyView.findViewById<TextView>(R.id.text_no_data).setText(R.string.no_apartment)
            emptyView.findViewById<ImageView>(R.id.image_no_data)
                .setImageResource(R.drawable.ic_no_apartment)
            adapter?.setEmptyView(emptyView)
            adapter?.setOnItemChildClickListener { adapter, view, position ->
                val item: CHFaceAssetsView? = this.adapter?.getItem(position)
                // Defaults to No, so any clicked view other than the two Yes buttons is treated as
                // a revoke and asks for confirmation; btn_ing, the in-progress button, submits a
                // grant again.
                var enum = GHBoolEnum.No
                when (view.id) {
                    R.id.btn_permission -> enum = GHBoolEnum.Yes
                    R.id.btn_cancel_permission -> enum = GHBoolEnum.No
                    R.id.btn_ing -> enum = GHBoolEnum.Yes
                }
                if (enum == GHBoolEnum.No) {
                    // Revoking needs confirmation first
                    confirmDialog = ConfirmDialog(this, { code, extra ->
                        submitAuthorization(
                            enum, item?.userAssetsId,
                            position
                        )
                    }, RequestCode.COMMON).apply { show() }
                    // The message is set after show(), so it changes text on a dialog that is
                    // already visible.
                    confirmDialog?.setMessage(getString(R.string.confirm_to_deauthorize))
                } else {
                    submitAuthorization(
                        enum, item?.userAssetsId,
                        position
                    )
                }
            }
        }
    }

    private fun loadFaceAssets() {
        // The map turns a null response into a NullPointerException, which reaches the error
        // consumer: loading is hidden and the exception message is toasted.
        WebApi.getFaceAssetsList(userId).map { it!! }
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).compose(bindToLifecycle()).subscribe(Consumer<CHFaceAssetsListView> {
                // onNext only refills the backing list; the adapter is not told until completion.
                // A null list throws here, and the lambda observer sends that to the error
                // consumer.
                assets?.clear()
                assets?.addAll(it.list!!.toList())
            }, Consumer { throwable ->
                hideLoading()
                showToast(throwable.message)
            }, Action {
                hideLoading()
                // onComplete is the only path that redraws the list, and the fourth consumer
                // (onSubscribe) is what shows the loading indicator.
                adapter?.setList(assets)
            }, Consumer { showLoading() })
    }

    /**
     * position is the adapter index from the click, and it is used as an index into assets;
     * assetsId may be null if the item was null.
     */
    private fun submitAuthorization(enum: GHBoolEnum, assetsId: String?, position: Int) {
        WebApi.updateFaceAccess(enum, assetsId).map { it!! }.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).compose(bindToLifecycle()).subscribe(
            Consumer<CHFaceAssetsView> {
                // Replaces the row in place with the asset the server returned, e.g. position 2
                // makes assets[2] the new view, so its status styling is redrawn on completion.
                assets?.set(position, it)
            }, Consumer { throwable ->
                hideLoading()
                // The failure text follows the requested action rather than the error.
                showToastRes(
                    if (enum == GHBoolEnum.Yes) R.string.face_authed_fail else R.string.face_unauthed_fail
                )
            }, Action {
                hideLoading()
                adapter?.setList(assets)
                // Only grants are polled, because their result arrives later; revokes just redraw
                // the list.
                if (enum == GHBoolEnum.Yes) {
                    showToast("人脸授权中，请耐心等待一段时间后查看结果")
                    loadDisposable?.dispose()
                    // Poll once a second and reload the list after 120 ticks
                    loadDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).compose(
                            bindUntilEvent<Long>(ActivityEvent.DESTROY)
                        ).subscribe(Consumer {
                            Logger.d("jdoe:$it")
                            // interval emits 0 after the first second, so value 120 arrives about
                            // 121 seconds after the grant. bindUntilEvent(DESTROY) ends the timer
                            // earlier if the activity goes away.
                            if (it == 120L) {
                                loadFaceAssets()
                                // Disposing here stops further ticks, so the list reloads once per
                                // grant.
                                loadDisposable?.dispose()
                            }
                        })
                }
            }, Consumer { showLoading() })
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun beforeInit(savedInstanceState: Bundle?) {
        // May be null when the extra is absent; it is passed to the list request unchanged.
        userId = intent.getStringExtra(IntentKey.ID.key)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.face_auth)
        initList()
        // Must follow initList, because assets and adapter are created there; if initList had not
        // run, clear/addAll would do nothing and setList would get null.
        loadFaceAssets()
    }

    /**
     * Binds one asset row, where faceStatus 0, 1 and 2 select the partially-authorized, authorized
     * and authorizing styles.
     */
    class FacePermissionAdapter(list: MutableList<CHFaceAssetsView>) :
        BaseQuickAdapter<CHFaceAssetsView, BaseViewHolder>(R.layout.item_permission, list) {
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

        init {
            // Registering these IDs is what makes the activity's child-click listener fire for the
            // three buttons.
            addChildClickViewIds(R.id.btn_permission, R.id.btn_cancel_permission, R.id.btn_ing)
        }

        override fun convert(helper: BaseViewHolder, item: CHFaceAssetsView) {
            val timeText = context.getString(R.string.permission_expired_time)
            val faceStatus: Long? = item.faceStatus
            val startTime = item.startTime
            val endTime = item.endTime
            // A status other than 1, including null, shows the "no" suffix. Status 1 shows a
            // yyyy.MM.dd-yyyy.MM.dd range when both times exist, and "forever" otherwise.
            val expiredTime = if (faceStatus == null || faceStatus != 1L) {
                "${timeText}${context.getString(R.string.no)}"
            } else {
                if (startTime != null && endTime != null) {
                    timeText + dateFormat.format(startTime) + "-" + dateFormat.format(endTime)
                } else {
                    "${timeText}${context.getString(R.string.forever)}"
                }
            }
            val createError = item.createfailedReason
            val deleteError = item.deletefailedReason
            // && binds tighter than ||, so the reason shows for status 0 with a create failure or
            // status 1 with a delete failure.
            val showError =
                faceStatus == 0L && !createError.isNullOrEmpty() || faceStatus == 1L && !deleteError.isNullOrEmpty()
            helper.setText(R.id.text_community_name, item.communityName)
                .setText(R.id.text_asset_name, item.assetsFullName)
                .setText(R.id.text_expired_time, expiredTime)
                .setGone(R.id.text_reason, !showError)
                .setGone(R.id.img_reason, !showError)
                .setText(
                    R.id.text_reason,
                    when (faceStatus) {
                        0L -> {
                            createError
                        }
                        1L -> {
                            deleteError
                        }
                        else -> ""
                    }
                )
            // Null or unlisted status values leave the status view's background, text and color as
            // they were.
            when (faceStatus) {
                0L -> {
                    helper.setBackgroundResource(
                        R.id.text_authorization_status,
                        R.drawable.bg_gray_authorization_status
                    )
                        ?.setText(R.id.text_authorization_status, R.string.partially_authorized)
                        ?.setTextColor(
                            R.id.text_authorization_status,
                            context.getColor(R.color.standard_text_dark)
                        )
                }
                1L -> {
                    helper.setBackgroundResource(
                        R.id.text_authorization_status,
                        R.drawable.bg_orange_authorization_status
                    )
                        ?.setText(R.id.text_authorization_status, R.string.authorized)
                        ?.setTextColor(
                            R.id.text_authorization_status,
                            context.getColor(R.color.general_secondary_yellow)
                        )
                }
                2L -> {
                    helper.setBackgroundResource(
                        R.id.text_authorization_status,
                        R.drawable.bg_blue_authorization_status
                    )
                        ?.setText(R.id.text_authorization_status, R.string.authorizing)
                        ?.setTextColor(
                            R.id.text_authorization_status,
                            context.getColor(R.color.standard_main)
                        )
                }
            }
        }
    }
}
