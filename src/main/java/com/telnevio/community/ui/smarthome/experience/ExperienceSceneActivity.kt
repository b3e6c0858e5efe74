/*
 * Plays one of two scene demo videos through a single MediaPlayer drawn on a SurfaceView, with
 * buttons to switch scenes and replay. initData reads which scene to open. initView then registers
 * the player listeners, picks the source URLs, starts loading the chosen video, and only
 * afterwards hooks the surface so the display is attached once the surface exists. Switching
 * scenes resets the player, loads the other source and restyles the two buttons and tip texts. The
 * prepared callback hides the progress and failure views and starts playback, and the lifecycle
 * methods pause, resume and finally release the same player.
 */
package com.telnevio.community.ui.smarthome.experience

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.telnevio.community.R
import com.telnevio.community.ui.base.BaseActivity
import java.io.IOException
import unnamed.IntentKey

/**
 * 场景体验 Activity
 */
class ExperienceSceneActivity : BaseActivity() {

    /**
     * 是否使用远程视频，设为 false 会使用应用内的视频
     */
    private var useRemoteVideo = false
    /**
     * Scene key from the intent; "goSleep" opens the sleep video and any other value, including
     * null, opens the home video.
     */
    private var actionType: String? = null

    private var holder: SurfaceHolder? = null
    /**
     * One player is reused for every video: playVideo resets it before each new source, and
     * onDestroy releases it, after which it must not be used.
     */
    private val mediaPlayer = MediaPlayer()
    private val remoteVideoUrl =
        "https://media.example/saas-release/public/video/smarthome-scene-gosleep-demo.mp4"
    private val remoteSleepVideoUrl =
        "https://media.example/saas-release/public/video/smarthome-scene-gosleep-demo.mp4"
    /**
     * Lazy because packageName needs the activity's context, which exists only once the activity
     * is attached; it is first read in chooseVideoUrl during initView.
     */
    private val localVideoUri: String by lazy {
        "android.resource://$packageName/${com.itgreal.home.R.raw.smarthome_scene_arrive_home_demo}"
    }
    private val backupVideoUri: String by lazy {
        "android.resource://$packageName/${com.itgreal.home.R.raw.smarthome_scene_gosleep_demo}"
    }


    private var homeVideoUrl = ""
    private var sleepVideoUrl = ""
    /**
     * Tracks which source is loaded, so a click on the already selected scene does nothing instead
     * of reloading the same video.
     */
    private var selectedVideoUrl = ""

    private val TAG: String
        get() = logTag

    override fun getLayoutId(): Int = com.itgreal.home.R.layout.activity_experience_scene

    override fun getContentLayoutId(): Int = 0

    override fun initData(bundle: Bundle?) {
        actionType = intent.getStringExtra(IntentKey.ID.key)
        Log.d(TAG, "beforeInit: $actionType")
    }

    private fun initExtras() {
    }

    /**
     * The video source is chosen and prepared before the surface callback is added. The display
     * is attached only once surfaceCreated runs.
     */
    override fun initView(bundle: Bundle?) {
        initExtras()
        // Listeners are set before the first load so the prepared callback, which starts playback,
        // is already in place when preparation finishes.
        setupMediaListeners()
        initPlayback()
        initSurface()
        bindClickListeners()
    }

    private fun initSurface() {
        holder = findViewById<SurfaceView>(R.id.surfaceView).holder
        holder?.addCallback(SurfaceCallback())
    }

    private fun initPlayback() {
        chooseVideoUrl()
        initAudioAndPlay()
    }

    private fun bindClickListeners() {
        // 左上角返回退出
        findViewById<AppCompatImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        // 回家
        findViewById<AppCompatButton>(R.id.btn_go_home).setOnClickListener {
            if (selectedVideoUrl != homeVideoUrl) {
                selectedVideoUrl = homeVideoUrl
                playVideo(selectedVideoUrl)
                findViewById<AppCompatTextView>(R.id.tv_tips_title).text =
                    getString(com.itgreal.home.R.string.experience_scene_go_home)
                findViewById<AppCompatTextView>(R.id.tv_tips_desc).text =
                    getString(com.itgreal.home.R.string.experience_scene_go_home_desc)
                // Clearing the other button's background and giving this one the pressed style
                // keeps only the selected scene highlighted.
                findViewById<AppCompatButton>(R.id.btn_go_sleep).setBackgroundDrawable(null)
                findViewById<AppCompatButton>(R.id.btn_go_home).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        com.itgreal.home.R.drawable.bg_rect_white_corners_15_pressed,
                        null
                    )
            }
        }
        // 睡眠
        findViewById<AppCompatButton>(R.id.btn_go_sleep).setOnClickListener {
            if (selectedVideoUrl != sleepVideoUrl) {
                selectedVideoUrl = sleepVideoUrl
                playVideo(selectedVideoUrl)
                findViewById<AppCompatTextView>(R.id.tv_tips_title).text =
                    getString(com.itgreal.home.R.string.experience_scene_go_sleep)
                findViewById<AppCompatTextView>(R.id.tv_tips_desc).text =
                    getString(com.itgreal.home.R.string.experience_scene_go_sleep_desc)
                findViewById<AppCompatButton>(R.id.btn_go_home).setBackgroundDrawable(null)
                findViewById<AppCompatButton>(R.id.btn_go_sleep).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        com.itgreal.home.R.drawable.bg_rect_white_corners_15_pressed,
                        null
                    )
            }
        }
        // 再播放一次
        findViewById<AppCompatTextView>(R.id.btn_tips_resume).setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            // seekTo and start are also valid after playback has completed, so this replays the
            // current video from the beginning whether it is playing, paused or finished.
            mediaPlayer.seekTo(0)
            mediaPlayer.start()
        }
    }

    private fun initAudioAndPlay() {
        // Audio attributes take effect only if they are set before prepare or prepareAsync, which
        // is why they come before the first playVideo.
        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
        playVideo(selectedVideoUrl)
    }

    private fun setupMediaListeners() {
        mediaPlayer.setOnPreparedListener {
            dismissProgress()
            findViewById<ConstraintLayout>(R.id.cl_loading_failure).visibility = View.INVISIBLE
            Log.d(TAG, "setOnPreparedListener: ")
            it?.start();
        }
        mediaPlayer.setOnCompletionListener {
            Log.d(TAG, "setOnCompletionListener: ")
        }
        // Returning false reports the error as unhandled, and MediaPlayer then calls the
        // completion listener; both listeners only log.
        mediaPlayer.setOnErrorListener { _, w, e ->
            Log.d(TAG, "setOnErrorListener: what->$w,extra->$e")
            false
        }
    }

    private fun chooseVideoUrl() {
        // With useRemoteVideo off, both scenes play bundled raw resources addressed by
        // android.resource URIs.
        homeVideoUrl = if (useRemoteVideo) remoteVideoUrl else localVideoUri
        sleepVideoUrl = if (useRemoteVideo) remoteSleepVideoUrl else backupVideoUri

        selectedVideoUrl = when (actionType) {
            "goHome" -> {
                homeVideoUrl
            }
            "goSleep" -> {
                // The sleep scene is preselected here, so its button gets the pressed style at
                // once; in the home case the buttons keep the look the layout gives them.
                findViewById<AppCompatButton>(R.id.btn_go_home).setBackgroundDrawable(null)
                findViewById<AppCompatButton>(R.id.btn_go_sleep).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        com.itgreal.home.R.drawable.bg_rect_white_corners_15_pressed,
                        null
                    )
                sleepVideoUrl
            }
            else -> {
                homeVideoUrl
            }
        }
    }

    private fun playVideo(url: String) {
        try {
            showProgress()
            // reset returns the player to the idle state, the only state in which setDataSource
            // may be called, whatever was playing before.
            mediaPlayer.reset()
            if (useRemoteVideo) {
                mediaPlayer.setDataSource(url)
                // Remote sources prepare in the background and start from the prepared callback;
                // local resources prepare synchronously and block the caller until ready.
                mediaPlayer.prepareAsync()
            } else {
                mediaPlayer.setDataSource(this, Uri.parse(url))
                mediaPlayer.prepare()
            }
        } catch (e: IOException) {
            findViewById<ConstraintLayout>(R.id.cl_loading_failure).visibility = View.VISIBLE
            e.printStackTrace()
        }
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            Log.d(TAG, "surfaceCreated: ")
            // The video picture is drawn only once the display is attached here.
            mediaPlayer.setDisplay(holder)
            // Setting the listeners again replaces the ones registered in initView with the same
            // handlers.
            setupMediaListeners()
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            Log.d(TAG, "surfaceChanged触发: width=" + width + "height" + height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.d(TAG, "surfaceDestroyed: ")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        // The player is stopped only if it is playing, then released to free its native resources;
        // the field still holds the released object.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
    }

    /**
     * 当 Activity onPause 时暂停视频播放
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) {
            Log.d(TAG, "onPause: 1")
            mediaPlayer.pause()
        } else Log.d(TAG, "onPause: 2")

    }

    /**
     * 当 Activity onResume 时重启视频播放
     */
    override fun onResume() {
        super.onResume()
        // This also runs right after creation, when a local source has already finished preparing
        // in initView, so start can begin playback here; on a completed player start replays from
        // the beginning.
        if (!mediaPlayer.isPlaying) {
            Log.d(TAG, "onResume: 1")
            mediaPlayer.start()
        } else Log.d(TAG, "onResume: 2")
    }


}
