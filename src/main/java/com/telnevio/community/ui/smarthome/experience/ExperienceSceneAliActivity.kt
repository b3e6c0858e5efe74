/*
 * Plays one of two demo scene videos in a SurfaceView through an AliPlayer, with two buttons
 * switching between them and updating the tip texts and the highlighted button. initView creates
 * the player first, which sets up a disk cache, registers listeners and starts preparing
 * currentUrl. It then adds the surface callback that hands the display to the player, and binds
 * the clicks. Every prepare ends in onPrepared, which starts playback, while errors show a failure
 * layout and a toast. The isPaused flag, written by state changes and errors, decides whether
 * onPause pauses and onResume starts the player.
 */
package com.telnevio.community.ui.smarthome.experience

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
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.source.UrlSource
import com.itgreal.home.R
import com.telnevio.aihomelib.utils.FileUtil
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.util.FileStorageUtil

class ExperienceSceneAliActivity : BaseActivity() {

    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set true on state code 4 and on any error, and false on state code 3; onPause and onResume
     * read it to choose between pause and start.
     */
    private var isPaused: Boolean = false
    private val goHomeUrl =
        "https://media.example/public/video/smarthome-scene-gohome-demo.mp4"
    private val goSleepUrl =
        "https://media.example/public/video/smarthome-scene-gosleep-demo.mp4"
    /**
     * Starts equal to goHomeUrl, so createPlayer plays the go-home video first, and a first tap on
     * the go-home button is skipped by its guard.
     */
    private var currentUrl =
        "https://media.example/public/video/smarthome-scene-gohome-demo.mp4"

    /**
     * Assigned in createPlayer; SurfaceCallback and every click handler read it, so it must exist
     * before the callback is added or the buttons are bound.
     */
    private lateinit var aliMediaPlayer: AliPlayer

    /**
     * Name of the external cache subdirectory that the player cache writes to in createPlayer and
     * that onBackPressed deletes.
     */
    private val videoCacheDir = "ExperienceSceneVideo"

    override fun getLayoutId(): Int = R.layout.activity_experience_scene

    override fun getContentLayoutId(): Int = 0

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Ties the player's display to the surface's lifetime: attach on create, redraw on size
     * change, and detach with null on destroy so the player is not left holding a destroyed
     * surface.
     */
    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            Log.d(logTag, "surfaceCreated: ")
            aliMediaPlayer.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Log.d(logTag, "surfaceChanged触发: width=" + width + "height" + height)
            aliMediaPlayer.redraw()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.d(logTag, "surfaceDestroyed: ")
            aliMediaPlayer.setDisplay(null)
        }
    }

    private fun initSurface() {
        surfaceHolder = findViewById<SurfaceView>(id.surfaceView).holder
        surfaceHolder?.run {
            addCallback(SurfaceCallback())
        }
    }

    private fun initPlayer() {
        createPlayer()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(id.btn_go_home).setOnClickListener {
            // Skips the switch when this video is already current, so repeated taps do not restart
            // it.
            if (currentUrl != goHomeUrl) {
                currentUrl = goHomeUrl
                playUrl(currentUrl)
                findViewById<AppCompatTextView>(id.tv_tips_title).text =
                    getString(R.string.experience_scene_go_home)
                findViewById<AppCompatTextView>(id.tv_tips_desc).text =
                    getString(R.string.experience_scene_go_home_desc)
                // Moves the highlight from the go-sleep button to this one by clearing its
                // background and setting the pressed drawable here.
                findViewById<AppCompatButton>(id.btn_go_sleep).setBackgroundResource(0)
                findViewById<AppCompatButton>(id.btn_go_home).background = ResourcesCompat.getDrawable(
                    resources, R.drawable.bg_rect_white_corners_15_pressed, null)
            }
        }
        findViewById<AppCompatButton>(id.btn_go_sleep).setOnClickListener {
            if (currentUrl != goSleepUrl) {
                currentUrl = goSleepUrl
                playUrl(currentUrl)
                findViewById<AppCompatTextView>(id.tv_tips_title).text =
                    getString(R.string.experience_scene_go_sleep)
                findViewById<AppCompatTextView>(id.tv_tips_desc).text =
                    getString(R.string.experience_scene_go_sleep_desc)
                findViewById<AppCompatButton>(id.btn_go_home).background = null
                findViewById<AppCompatButton>(id.btn_go_sleep).background = ResourcesCompat.getDrawable(
                    resources, R.drawable.bg_rect_white_corners_15_pressed, null)
            }
        }
        findViewById<AppCompatTextView>(id.btn_tips_resume).setOnClickListener {
            // Rewinding before start replays the current video from its beginning.
            aliMediaPlayer.seekTo(0)
            aliMediaPlayer.start()
        }
    }

    private fun setPlayerListeners() {
        aliMediaPlayer.setOnStateChangedListener {
            Log.d(logTag, "onStateChanged: $it")
            // player state codes
            when (it) {
                1 -> {
                    showProgress()
                }
                2, 7 -> {
                    dismissProgress()
                }
                3 -> {
                    isPaused = false
                }
                4 -> {
                    isPaused = true
                }
            }
        }
        aliMediaPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                Log.d(logTag, "onLoadingBegin: ")
                showProgress()
            }

            override fun onLoadingProgress(p0: Int, p1: Float) {
                Log.d(logTag, "onLoadingProgress: p0->$p0,p1->$p1")
            }

            override fun onLoadingEnd() {
                Log.d(logTag, "onLoadingEnd: ")
                dismissProgress()
            }
        })
        // Runs after each prepare from playUrl, so every playUrl call ends in playback without a
        // separate start, and a successful load hides a failure layout left by an earlier error.
        aliMediaPlayer.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared() {
                Log.d(logTag, "setOnPreparedListener: ")
                findViewById<ConstraintLayout>(id.cl_loading_failure).visibility = View.INVISIBLE
                aliMediaPlayer.start()
            }
        }
        )
        aliMediaPlayer.setOnCompletionListener(object : IPlayer.OnCompletionListener {
            override fun onCompletion() {
                Log.d(logTag, "setOnCompletionListener: ")
            }
        })
        // The error object may be null, so its fields are read with safe calls and showToast then
        // receives a null message.
        aliMediaPlayer.setOnErrorListener {
            Log.d(logTag, "setOnErrorListener: msg->${it?.msg},extra->${it?.extra}")
            isPaused = true
            findViewById<ConstraintLayout>(id.cl_loading_failure).visibility = View.VISIBLE
            showToast(it?.msg)
        }

    }

    private fun createPlayer() {
        aliMediaPlayer = AliPlayerFactory.createAliPlayer(this)
        // Caches played media under videoCacheDir, with duration and size caps of 20 and 3 in the
        // units the field names give.
        val cacheConfig = CacheConfig()
        cacheConfig.mEnable = true
        cacheConfig.mDir = FileUtil.createExternalCacheDir(this, videoCacheDir).path
        cacheConfig.mMaxDurationS = 20
        cacheConfig.mMaxSizeMB = 3
        aliMediaPlayer.setCacheConfig(cacheConfig)
        setPlayerListeners()
        // Preparing starts before the surface exists; surfaceCreated attaches the display later.
        playUrl(currentUrl)
    }

    private fun initData() {
    }

    /**
     * Replaces the data source and prepares again; playback then starts from onPrepared.
     */
    private fun playUrl(url: String) {
        val urlSource = UrlSource()
        urlSource.uri = url;
        aliMediaPlayer.setDataSource(urlSource)
        aliMediaPlayer.prepare()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The cache directory is deleted only when leaving through back; finishing any other way
        // leaves the cached files on disk.
        FileStorageUtil.deleteRecursively(FileUtil.createExternalCacheDir(this, videoCacheDir).path)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy: ")
        // Stops before releasing; the player is not used again after this.
        aliMediaPlayer.stop()
        aliMediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, "onPause: isPause=${isPaused}")
        // Skips pause when the flag already says paused, for example after an error.
        if (!isPaused)
            aliMediaPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume: isPause=${isPaused}")
        // Starts only when the flag is set, which happens on state code 4 or an error.
        if (isPaused)
            aliMediaPlayer.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // initPlayer must come before initSurface and bindClickListeners, because both lead to
        // code that reads the lateinit aliMediaPlayer.
        initData()
        initPlayer()
        initSurface()
        bindClickListeners()
    }

}
