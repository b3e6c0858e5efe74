/*
 * Shows a door-unlock screen where the resident picks a pass type from a radio group: a QR code
 * fetched from the server and drawn as a bitmap, or a sound generated from a fetched wave code and
 * played back, while the face option only opens face screens. initData reads the intent flags and
 * builds the MediaPlayer; initView relies on those flags, so initData must run first. passType is
 * the shared state: the tap handler and the QR fetch callback both read it to decide what to show
 * or play. Network calls run on the io scheduler and deliver results on the main thread.
 */
package com.telnevio.community.ui.pass

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Animatable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.evideo.vtd.DtvUtil
import com.google.zxing.WriterException
import com.itgreal.home.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ImageDialog
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.getAccessWave
import com.telnevio.communitylib.model.getQRCode
import com.telnevio.communitylib.model.getUserFace

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_open_door.*

import unnamed.IntentKey

import zxing.encoding.EncodeHandler

@SuppressLint("CheckResult")
class OpenDoorActivity : BaseTopActivity() {
    /**
     * Null until a QR fetch succeeds; each load resets it first, so a failed refresh leaves
     * nothing for the enlarged dialog to show.
     */
    private var qrContent: String? = null

    /**
     * Kept across fetches: a failed or empty reply from a later fetch does not clear an earlier
     * code, and an empty value makes a wave tap do nothing.
     */
    private var waveCode: String? = null
    /**
     * The sound file sits in the app's own external files directory and is deleted and regenerated
     * on every wave tap.
     */
    private lateinit var wavePath: String
    private lateinit var waveFile: File
    private var imageDialog: ImageDialog? = null
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * Cleared when the face request subscribes, then filled from the reply and handed to whichever
     * face screen opens.
     */
    private var faceImageKey: String? = null
    private var hasFace = false
    private var hasQrcode = false

    /**
     * Holds the radio id of the active tab; only the QR or wave id is ever stored here, because
     * the face branch restores the previous check.
     */
    private var passType = R.id.button_qrcode

    /**
     * expiredTime is parsed with toLong and formatted as milliseconds since the epoch.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun initData(savedInstanceState: Bundle?) {
        wavePath = getExternalFilesDir("wave")!!.absolutePath + "/unlockWave.wav"
        waveFile = File(wavePath)

        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)

        // Show the wave animation while the unlock sound is playing
        mediaPlayer.setOnPreparedListener {
            // prepareAsync in the tap handler returns before the player is ready, so start() is
            // deferred to this callback.
            it.start()
            image_content.visibility = View.INVISIBLE
            image_wave.visibility = View.VISIBLE
            (image_wave.drawable as? Animatable)?.start()
        }
        mediaPlayer.setOnCompletionListener {
            image_content.visibility = View.VISIBLE
            image_wave.visibility = View.INVISIBLE
            (image_wave.drawable as? Animatable)?.stop()
        }
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            image_content.visibility = View.VISIBLE
            image_wave.visibility = View.INVISIBLE
            (image_wave.drawable as? Animatable)?.stop()
            // Returning false makes MediaPlayer also call the completion listener, which repeats
            // the same view restore.
            false
        }

        // Both default to false; when both are false, initView shows the no-unlock layout instead
        // of the pass controls.
        hasQrcode = intent.getBooleanExtra(IntentKey.QRCODE.key, false)
        hasFace = intent.getBooleanExtra(IntentKey.FACE.key, false)
    }

    private fun loadQrcodeInfo() {
        qrContent = null
        // map with !! turns a null reply into an error, so the error branch shows the error image
        // instead of the success branch running.
        WebApi.getQRCode().map { it!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(
                {
                    qrContent = it.content
                    // On the wave tab the QR is not drawn; switching back to the QR tab draws it
                    // from the stored content.
                    if (passType == R.id.button_qrcode) {
                        text_tips.setText(R.string.qrcode_pass_tips)
                        showQrcode()
                    }
                    image_content.visibility = View.VISIBLE
                    image_error.visibility = View.INVISIBLE

                    // Cleared first so no stale expiry remains when the reply carries none.
                    text_expired_time.setText("")
                    val expiredTime = it.expiredTime
                    if (expiredTime != null) {
                        text_expired_time.setText(
                            String.format(
                                getString(R.string.qrcode_expired_time),
                                timeFormat.format(expiredTime.toLong())
                            )
                        )
                    }
                },
                {
                    // Error leaves qrContent null, so taps on the QR tab open no dialog until a
                    // refresh succeeds.
                    showToast(it.message)
                    if (passType == R.id.button_qrcode) {
                        text_tips.setText(R.string.qrcode_pass_tips)
                    }
                    text_expired_time.setText("")
                    image_content.visibility = View.INVISIBLE
                    image_error.visibility = View.VISIBLE
                }
            )
    }

    /**
     * The wave code is fetched when the wave tab is chosen; until it arrives a tap plays nothing.
     */
    private fun loadWaveCode() {
        // Refetched on every switch to the wave tab.
        WebApi.getAccessWave()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ waveCode = it?.content }, { showToast(it.message) })
    }

    private fun setPassTypeIcon(@DrawableRes resId: Int, rb: RadioButton) {
        val drawable = AppCompatResources.getDrawable(this, resId)
        if (drawable != null) {
            // Square icon at 15% of screen width, e.g. 1080 px gives 162 by 162;
            // setCompoundDrawables draws nothing sensible without bounds, so they are set first.
            drawable.setBounds(
                0,
                0,
                (ScreenUtil.getScreenWidth(this) * 0.15).toInt(),
                (ScreenUtil.getScreenWidth(this) * 0.15).toInt()
            )
            rb.setCompoundDrawables(null, drawable, null, null)
        }
    }

    private fun bindListeners() {
        text_refresh.setOnClickListener { loadQrcodeInfo() }

        // The same image acts per tab: it enlarges the QR code or plays the unlock sound.
        image_content.setOnClickListener {
            when (passType) {
                R.id.button_qrcode -> showQrcodeDialog()
                R.id.button_wave -> {
                    if (TextUtils.isEmpty(waveCode)) {
                        return@setOnClickListener
                    }
                    // Any old sound file is removed first; if deletion fails, nothing is played.
                    if (waveFile.exists()) {
                        if (!waveFile.delete()) {
                            return@setOnClickListener
                        }
                    }
                    // Generate the unlock sound file from the wave code, then play it
                    val time = (System.currentTimeMillis() / 1000).toInt()
                    // The time is seconds since the epoch cut to Int; a return of 0 is taken as
                    // success, and any other value skips playback.
                    if (DtvUtil.toAudio(waveCode, time, wavePath) == 0) {
                        try {
                            // reset returns the player to idle so setDataSource can be called
                            // again after an earlier playback.
                            mediaPlayer.reset()
                            mediaPlayer.setDataSource(wavePath)
                            mediaPlayer.prepareAsync()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        pass_type_group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.button_qrcode -> {
                    passType = checkedId
                    text_tips.setText(R.string.qrcode_pass_tips)
                    showQrcode()
                }
                R.id.button_wave -> {
                    passType = checkedId
                    text_tips.setText(R.string.wave_pass_tips)
                    image_content.setImageResource(R.drawable.ic_wave_play)
                    loadWaveCode()
                }
                R.id.button_face -> {
                    startActivity(Intent(this, RegisterFaceActivity::class.java))
                    // Re-checking the stored tab fires this listener again with that id, so its
                    // branch reruns (the QR is redrawn or the wave code refetched) and face never
                    // stays checked.
                    group.check(passType)
                }
            }
        }
    }

    /**
     * Encodes at 67% of screen width, e.g. 1080 px gives 723 px; when no content has loaded yet, a
     * fixed string is encoded instead.
     */
    private fun showQrcode() {
        var content = qrContent
        if (TextUtils.isEmpty(content)) {
            content = "test"
        }
        val qrcode = try {
            EncodeHandler.createQRCode(content, (ScreenUtil.getScreenWidth(this) * 0.67).toInt(), 0)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.d(TAG, e.message)
            // A null bitmap clears the image.
            null
        }
        image_content.setImageBitmap(qrcode)
    }

    /**
     * When no current asset exists, the two labels keep their layout text.
     */
    private fun showCommunityInfo() {
        val residence = ncService.assetManager.getCurrentAsset()
        if (residence != null) {
            text_community.text = residence.communityName
            text_apartment.text = residence.fullName
        }
    }

    private fun showQrcodeDialog() {
        // Unlike showQrcode there is no fallback content, so the dialog only opens with real QR
        // data.
        if (TextUtils.isEmpty(qrContent)) {
            return
        }
        val qrcode = try {
            EncodeHandler.createQRCode(qrContent, ScreenUtil.getScreenWidth(this), 2)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.d(TAG, e.message)
            null
        }
        // Created once and reused on later taps.
        if (imageDialog == null) {
            imageDialog = ImageDialog(this)
        }
        imageDialog?.show()
        imageDialog?.setBitmap(qrcode)

    }

    override fun onBackPressed() {
        // Clears the current asset before leaving.
        ncService.assetManager.setCurrentAsset(null)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the code refreshes after returning from the face screens or the
        // background.
        loadQrcodeInfo()
    }

    override fun onDestroy() {
        // Guarded because the lateinit player exists only if initData ran.
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
        super.onDestroy()
    }


    // Opens face registration when a face is already registered, otherwise the face policy page
    // The top bar's right-hand action (face registration) opens the same face screens.
    override fun onRightClick() = loadFaceInfo()

    /**
     * The subscribe lambdas are next, error, complete and subscribe: loading shows on subscribe,
     * navigation happens only on completion, and an error just hides loading and shows a toast.
     */
    fun loadFaceInfo() {
        WebApi.getUserFace().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                faceImageKey = it?.faceImageKey
            },
            {
                hideLoading()
                showToast(it.message)
            },
            {
                hideLoading()
                // A null or empty key opens the policy page; otherwise the registration page.
                val intent = if (faceImageKey.isNullOrEmpty()) {
                    Intent(this, FacePolicyActivity::class.java)
                } else {
                    Intent(this, RegisterFaceActivity::class.java)
                }
                // The extra is added even when the key is null.
                intent.putExtra("face_image_key", faceImageKey)
                startActivity(intent)
            },
            {
                faceImageKey = null
                showLoading()
            }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<View>(R.id.topbar).setBackgroundResource(R.drawable.bg_rect_gradient_blue_open_door)
        setTopTitle(R.string.fun_1002_open_door)
        setRightText(R.string.face_register)

        // Neither pass type: hide the pass controls and community labels and show the no-unlock
        // text.
        if (!hasFace && !hasQrcode) {
            findViewById<View>(R.id.topbar).setBackgroundResource(R.color.second_page_bg)
            layout_pass.visibility = View.INVISIBLE
            bg_bottom.visibility = View.INVISIBLE
            text_no_unlock.visibility = View.VISIBLE
            text_community.visibility = View.INVISIBLE
            text_apartment.visibility = View.INVISIBLE
            image_arrow.visibility = View.INVISIBLE

            setTopTitle(R.string.fun_1002_open_door)
            setRightText("")
        } else {
            // QR only: the right action for face registration is hidden.
            if (hasQrcode && !hasFace) {
                setRightText("")
            } else if (!hasQrcode && hasFace) {
                // Face only: the face request starts at once and opens a face screen when it
                // completes.
                loadFaceInfo()
            }
        }

        showCommunityInfo()
        bindListeners()

        // All three tabs get their checked-state icons sized by setPassTypeIcon.
        setPassTypeIcon(R.drawable.ic_pass_type_qrcode_checked, button_qrcode)
        setPassTypeIcon(R.drawable.ic_pass_type_wave_checked, button_wave)
        setPassTypeIcon(R.drawable.ic_pass_type_face_checked, button_face)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_door
    }

    companion object {
        private const val TAG = "OpenDoorActivity"
    }

}
