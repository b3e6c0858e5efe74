/*
 * Plays one camera's video stream in the Aliyun player and keeps the stream alive. initData reads
 * the stream, name and id from the intent. initView builds the player, binds it to the SurfaceView
 * and calls startPlayback, which sets the stream path, prepares the player and restarts a 5-second
 * expiry timer. That timer, and onResume, ask ncService to renew the stream when it is within 10
 * seconds of expiredTime. Player errors and failed renewals show the retry layout, whose button
 * runs recoverStream, and onDestroy cancels the subscriptions, stops the stream and releases the
 * player.
 */
package com.telnevio.community.ui.monitor

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.itgreal.home.R
import com.orhanobut.logger.Logger
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.communitylib.model.CHDeviceVideoStream

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import unnamed.IntentKey
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 外呼IPC界面
 */
class CallOutIPCActivity : BaseActivity() {

    // 摄像头名称
    private var name: String? = null
    // 摄像头ID
    private var id: String? = null
    // 设备视频流
    private var cameraStream: CHDeviceVideoStream? = null

    // 阿里播放器对象
    private lateinit var player: AliPlayer

    // 播放暂停
    private var paused = false

    // 流过期检测定时器
    private var gcDispose: Disposable? = null

    // 流续期请求
    private var renewDispose: Disposable? = null

    /**
     * 对流的过期时间做检测
     */
    private fun checkExpire() {
        // Any running timer is disposed first, so only one timer runs at a time even though
        // startPlayback calls this again after each renewal.
        if (gcDispose?.isDisposed == false) {
            gcDispose?.dispose()
        }

        // Ticks every 5 seconds on the main thread, so the first check comes 5 seconds after
        // start, not at once.
        gcDispose = Observable.interval(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val expiredTime = cameraStream?.expiredTime

                // Renews once 10 seconds or less remain. With expiredTime 8000 ms ahead, 8000 ≤
                // 10000 triggers a renewal. At 15000 ms ahead this tick skips, and the next tick
                // sees 10000 and renews.
                if (expiredTime!! - System.currentTimeMillis() <= 10000) {
                    // 流过期
                    if (!paused) {

                        // Renewal happens only while paused is false; while paused, onResume does
                        // the renewal check instead. The subscription is kept in renewDispose so
                        // onDestroy can cancel it.
                        renewDispose = ncService.renewVideoStream(id, cameraStream?.streamCode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The renewed stream replaces the current one, and startPlayback
                                // loads its path and restarts this timer.
                                cameraStream = it
                                startPlayback()
                            }, {
                                // After a failed renewal the timer is stopped, so nothing more is
                                // renewed until the user taps retry.
                                showToast(it.message)
                                // 中止定时器
                                if (gcDispose?.isDisposed == false) {
                                    gcDispose?.dispose()
                                }

                                // 显示重试
                                findViewById<ConstraintLayout>(R.id.layout_retry).visibility =
                                    View.VISIBLE
                                findViewById<SurfaceView>(R.id.texture_view).visibility = View.INVISIBLE
                                player.stop()
                            })
                    }
                }
            }
    }

    /**
     * Runs from the retry button. The chain's disposable is stored in renewDispose in onSubscribe,
     * so onDestroy can cancel a retry that is still in flight.
     */
    private fun recoverStream() {
        // The old stream is stopped (stopVideoStream) before a fresh stream is requested by id for
        // the retry.
        ncService.stopVideoStream(id, cameraStream?.streamCode)
            .flatMap {
                // A fresh stream is requested only after the stop call emits. If stopping fails,
                // getAppIpcStream never runs and onError shows the retry layout again.
                ncService.getAppIpcStream(id)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CHDeviceVideoStream> {
                override  fun onError(e: Throwable) {
                    dismissProgress()
                    showToast(e.message)
                    Logger.d("stop stream error:" + e.message + "id:" + id + "streamCode:" + cameraStream?.streamCode)
                    findViewById<ConstraintLayout>(R.id.layout_retry).visibility = View.VISIBLE
                    findViewById<SurfaceView>(R.id.texture_view).visibility = View.INVISIBLE
                }

                override fun onSubscribe(d: Disposable) {
                    renewDispose = d
                    showProgress()
                }

                // The new stream replaces cameraStream, and startPlayback points the player at it
                // and restarts the expiry timer.
                override fun onNext(t: CHDeviceVideoStream) {
                    cameraStream = t
                    startPlayback()
                }

                // The retry layout is hidden and the video shown only when the chain completes,
                // after onNext has already started playback.
                override  fun onComplete() {
                    dismissProgress()
                    findViewById<ConstraintLayout>(R.id.layout_retry).visibility = View.INVISIBLE
                    findViewById<SurfaceView>(R.id.texture_view).visibility = View.VISIBLE
                }
            })
    }

    /**
     * 开启播放
     */
    private fun startPlayback() {
        // 设置数据源
        val source = UrlSource()
        // cameraStream must already be set from the intent, since initView calls this right after
        // creating the player.
        source.setUri(cameraStream?.path)
        player.setDataSource(source)
        // Playback is not started here; the prepared listener set in initView calls start.
        player.prepare()
        checkExpire()
    }

    override fun initData(bundle: Bundle?) {
        // 设置常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 获取intent值
        intent?.let {
            // The extra must hold a CHDeviceVideoStream, because the non-null cast throws if it is
            // missing. The expiry checks later read its expiredTime with !!.
            cameraStream = it.getSerializableExtra(IntentKey.VALUE.key) as CHDeviceVideoStream
            name = it.getStringExtra(IntentKey.NAME.key)
            id = it.getStringExtra(IntentKey.ID.key)
        }
        Logger.d("startActivity:" + "id:" + id + "streamCode:" + cameraStream?.streamCode)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Both subscriptions are cancelled, and the server is told to stop the stream with the result
     * ignored. The player is then stopped and released, so it must not be used afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 结束释放相关资源
        renewDispose?.dispose()
        if (gcDispose?.isDisposed == false) {
            gcDispose?.dispose()
        }
        // The current stream is stopped as the screen closes, as
        // recoverStream does before a retry.
        ncService.stopVideoStream(id, cameraStream?.streamCode)
            .subscribe{
            }
        // 播放器停止播放
        player.stop()
        player.release()
    }

    override fun onPause() {
        super.onPause()

        // 暂停播放
        if (!paused) {
            // Skips pausing when the player has already reported its paused state or an error.
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        // 被置为过期状态，需要重新获取流播放
        if (paused) {
            val expiredTime = cameraStream?.expiredTime;

            // Uses the same 10-second rule as checkExpire: a stream close to expiry is renewed,
            // otherwise the existing player simply resumes.
            if (expiredTime!! - System.currentTimeMillis() <= 10000) {

                renewDispose = ncService.renewVideoStream(id, cameraStream?.streamCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        cameraStream = it
                        startPlayback()
                    }, {
                        showToast(it.message)
                        // 中止定时器
                        if (gcDispose?.isDisposed == false) {
                            gcDispose?.dispose()
                        }

                        // 显示重试
                        findViewById<ConstraintLayout>(R.id.layout_retry).visibility = View.VISIBLE
                        findViewById<SurfaceView>(R.id.texture_view).visibility = View.INVISIBLE
                        // 播放器停止播放
                        player.stop()
                    })
            } else {
                player.start()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        // 显示摄像头名
        findViewById<TextView>(R.id.text_title).text = name
        // 返回键
        findViewById<ImageView>(R.id.image_left).setOnClickListener {
            onBackPressed()
        }

        // 错误重试
        findViewById<ImageView>(R.id.image_retry).setOnClickListener {
            recoverStream()
        }

        // 初始化播放器并配置
        player = AliPlayerFactory.createAliPlayer(applicationContext)

        // Attaches the player to the surface when it is created, redraws on size changes and
        // detaches it when the surface is destroyed.
        findViewById<SurfaceView>(R.id.texture_view).holder.addCallback(object : SurfaceHolder.Callback {
            override  fun surfaceCreated(holder: SurfaceHolder) {
                player.setDisplay(holder)
            }

            override  fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                player.redraw()
            }

            override  fun surfaceDestroyed(holder: SurfaceHolder) {
                player.setDisplay(null)
            }
        })

        // 播放状态改变
        player.setOnStateChangedListener {
            // States 3 and 4 clear and set paused, which the expiry timer and onResume read. State
            // 1 shows the progress indicator, and states 2 and 7 hide it.
            when (it) {
                1 ->
                    showProgress()
                2 -> dismissProgress()
                3 -> paused = false
                4 -> paused = true
                7 -> dismissProgress()
            }
        }

        // 加载状态
        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                showProgress()
            }

            override fun onLoadingProgress(i: Int, v: Float) {

            }

            override fun onLoadingEnd() {
                dismissProgress()
            }
        })

        // 出现错误
        player.setOnErrorListener {
            // Setting paused keeps the timer from renewing and makes onResume either renew the
            // stream or restart the player.
            paused = true
            findViewById<ConstraintLayout>(R.id.layout_retry).visibility = View.VISIBLE
            findViewById<SurfaceView>(R.id.texture_view).visibility = View.INVISIBLE
            showToast(it?.msg)
        }

        // 准备完成立刻播放
        player.setOnPreparedListener {
            player.start()
        }

        // 开启播放
        startPlayback()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call_out_ipc
    }

    override fun getContentLayoutId(): Int {
        return 0
    }
}
