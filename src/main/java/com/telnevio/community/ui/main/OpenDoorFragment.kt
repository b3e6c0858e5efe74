/*
 * Shows the door-unlock screen for the current asset. refreshUnlockState reads the community
 * config to set the face and QR code flags and styles the page from them. loadAccessInfo reads the
 * QR flag, so it must run after refreshUnlockState; both run when the view is created and again
 * whenever the fragment is shown. When QR unlocking is on, a pass code is fetched and stored in
 * qrContent, which generateQrCode draws inline and showQrDialog draws full width. The right
 * subtitle fetches face details and opens one of two face screens depending on the returned key.
 */
package com.telnevio.community.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.google.zxing.WriterException
import com.itgreal.home.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.dialog.ImageDialog
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import com.telnevio.communitylib.model.getQRCode
import com.telnevio.communitylib.model.getUserFace

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_open_door.*

import org.json.JSONObject

import io.reactivex.disposables.Disposable
import unnamed.ResultObserver

import zxing.encoding.EncodeHandler

class OpenDoorFragment : BaseFragment() {

    /**
     * Cleared when a face request subscribes, set from onNext, and passed on as the
     * "face_image_key" extra.
     */
    private var faceImageKey: String? = null
    /**
     * Both flags start false, so the page shows the "no unlock" state until a config with values
     * has been read.
     */
    private var faceEnabled = false
    private var qrCodeEnabled = false
    /**
     * Null or empty means no pass code is loaded, which makes showQrDialog do nothing.
     */
    private var qrContent: String? = null
    /**
     * Formats the pass code's expiry time in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Created on the first tap and reused afterwards; dismissed and dropped when the view is
     * destroyed.
     */
    private var qrDialog: ImageDialog? = null
    /**
     * Holds the face request so onDestroyView can dispose it; the QR request is bound to the
     * lifecycle instead.
     */
    private var faceDisposable: Disposable? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.fragment_open_door

    /**
     * Runs when the fragment is re-shown under show/hide navigation, so config changes and a fresh
     * pass code are picked up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshUnlockState()
            if (ncService.currentAsset != null) {
                loadAccessInfo()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the status bar height as top padding so the title sits below the status bar.
        layout_root.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0)
        text_title.text = getString(R.string.unlock_door)
        text_right_subtitle.setTextColor(resources.getColor(R.color.white_text_color))
        image_left.visibility = View.INVISIBLE

        refreshUnlockState()
        bindClickListeners()

        if (ncService.currentAsset != null) {
            loadAccessInfo()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    /**
     * Disposing stops the face request's callbacks from touching views after they are gone.
     */
    override fun onDestroyView() {
        faceDisposable?.dispose()
        faceDisposable = null
        qrDialog?.dismiss()
        qrDialog = null
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        image_content.setOnClickListener {
            showQrDialog()
        }
        text_right_subtitle.setOnClickListener {
            // Face details are fetched only once user info has been loaded.
            if (ncService.currentUserInfo != null) {
                loadFaceDetail()
            }
        }
    }

    private fun loadFaceDetail() {
        // Progress is shown on subscribe and hidden on error or completion.
        WebApi.getUserFace().map { it!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CHUserFaceDetailInfo>() {

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showToast(e.message)
                }

                override fun onSubscribe(d: Disposable) {
                    faceDisposable = d
                    showProgress()
                    faceImageKey = null
                }

                override fun onNext(info: CHUserFaceDetailInfo) {
                    faceImageKey = info.faceImageKey
                }

                // The next screen opens only on completion. onError just dismisses the progress
                // and shows the message.
                override fun onComplete() {
                    dismissProgress()
                    openFaceRegistration()
                }
            })
    }

    private fun openFaceRegistration() {
        // A null or empty key opens the policy screen and any other key opens registration; the
        // extra is put in both cases, so the policy screen receives a null or empty value.
        val intent: Intent = if (faceImageKey.isNullOrEmpty()) {
            Intent(requireActivity(), FacePolicyActivity::class.java)
        } else {
            Intent(requireActivity(), RegisterFaceActivity::class.java)
        }.apply {
            putExtra("face_image_key", faceImageKey)
        }
        startActivity(intent)
    }

    private fun refreshUnlockState() {
        // The community config "SPWC001" switches face and QR code unlocking on or off
        ncService.assetManager.communityConfigs.firstOrNull { it.configCode == "SPWC001" }?.let { config ->
            config.values?.let {
                // Both flags change only when the config and its values exist; otherwise they keep
                // their previous values. A key missing from the JSON counts as disabled.
                faceEnabled = "1" == JSONObject(it).optString("faceEnable")
                qrCodeEnabled = "1" == JSONObject(it).optString("qrCodeEnable")
            }
        }

        when {
            // The two branches differ only in the subtitle: face unlocking shows the face-register
            // label, while QR-only leaves it blank. For example, faceEnable "0" with qrCodeEnable
            // "1" takes the second branch.
            faceEnabled || qrCodeEnabled -> {
                if (faceEnabled) {
                    layout_root.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rect_gradient_blue_open_door)
                    layout_pass.visibility = View.VISIBLE
                    text_no_unlock.visibility = View.INVISIBLE
                    text_community.visibility = View.VISIBLE
                    text_apartment.visibility = View.VISIBLE
                    text_right_subtitle.text = getString(R.string.face_register)
                    text_title.setTextColor(resources.getColor(R.color.white_text_color))
                } else if (qrCodeEnabled) {
                    layout_root.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rect_gradient_blue_open_door)
                    layout_pass.visibility = View.VISIBLE
                    text_no_unlock.visibility = View.INVISIBLE
                    text_community.visibility = View.VISIBLE
                    text_apartment.visibility = View.VISIBLE
                    text_right_subtitle.text = ""
                    text_title.setTextColor(resources.getColor(R.color.white_text_color))
                }
            }
            else -> {
                // With neither method enabled, the pass area is hidden and the "no unlock" text is
                // shown on a plain background.
                layout_root.background =
                    AppCompatResources.getDrawable(requireContext(), R.color.second_page_bg)
                layout_pass.visibility = View.INVISIBLE
                text_no_unlock.visibility = View.VISIBLE
                text_community.visibility = View.INVISIBLE
                text_apartment.visibility = View.INVISIBLE
                text_title.setTextColor(resources.getColor(R.color.standard_text_black, null))
                text_right_subtitle.text = ""
            }
        }

        // Asset names are filled in whatever the flags are, and left unchanged when there is no
        // current asset.
        ncService.currentAsset?.let { asset ->
            text_community.text = asset.communityName
            text_apartment.text = asset.fullName
        }
    }

    private fun loadAccessInfo() {
        // With QR unlocking off, no request is made and the closed tip and error layout are shown.
        if (!qrCodeEnabled) {
            text_tips.setText(R.string.qrcode_close_tips)
            text_expired_time.text = ""
            image_content.visibility = View.INVISIBLE
            layout_error.visibility = View.VISIBLE
            return
        }

        // Cleared first, so a failed request leaves no old code for the dialog to show.
        qrContent = null
        WebApi.getQRCode().map { it!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(
                { info ->
                    qrContent = info.content
                    text_tips.setText(R.string.qrcode_pass_tips)
                    // This needs qrContent, which is set just above, before the code is drawn.
                    generateQrCode()
                    image_content.visibility = View.VISIBLE
                    layout_error.visibility = View.INVISIBLE
                    text_expired_time.text = ""

                    // The expiry line appears only when the server returns an expiry time;
                    // otherwise it stays blank.
                    info.expiredTime?.let { expired ->
                        text_expired_time.text =
                            String.format(getString(R.string.qrcode_expired_time), dateFormat.format(expired))
                    }
                },
                {
                    // A failure shows the same state as QR unlocking being disabled.
                    text_tips.setText(R.string.qrcode_close_tips)
                    text_expired_time.text = ""
                    image_content.visibility = View.INVISIBLE
                    layout_error.visibility = View.VISIBLE
                }
            )
    }

    private fun generateQrCode() {
        // Placeholder content until a pass code has been loaded
        val content = if (TextUtils.isEmpty(qrContent)) "test" else qrContent
        val bitmap = try {
            // For example, a 1080 px wide screen gives 1080 × 0.67 = 723.6, truncated to 723 px.
            val width = (ScreenUtil.getScreenWidth(context) * 0.67).toInt()
            EncodeHandler.createQRCode(content, width, 0)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.d(this.logTag, e.message)
            null
        }
        // On a WriterException the bitmap is null, which clears the image.
        image_content.setImageBitmap(bitmap)
    }

    private fun showQrDialog() {
        // Nothing happens on a tap until a pass code has loaded.
        if (TextUtils.isEmpty(qrContent)) {
            return
        }

        val bitmap = try {
            EncodeHandler.createQRCode(qrContent, ScreenUtil.getScreenWidth(context), 2)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.d(this.logTag, e.message)
            null
        }

        // A null context leaves the dialog null, so the calls below are skipped.
        if (qrDialog == null) {
            qrDialog = context?.let { ImageDialog(it) }
        }
        qrDialog?.show()
        qrDialog?.setBitmap(bitmap)
    }
}
