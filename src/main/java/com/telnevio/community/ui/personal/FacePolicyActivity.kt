/*
 * Shows the face-data privacy page in a WebView, with a cancel button that closes the screen and
 * an agree button that opens RegisterFaceActivity. A countdown runs on the agree button, and the
 * code enables the button only when the countdown completes. The WebView is paused, resumed and
 * destroyed together with the activity.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_face_policy.*
import unnamed.plusAndGet

open class FacePolicyActivity : BaseTopActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_face_policy
    }

    override fun beforeInit(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.face_auth)
        web_browser.loadUrl("https://policy.example/privacy_policy/community/face-privacy-cn.html")
        btn_cancel.setOnClickListener {
            finish()
        }
        btn_sure.setOnClickListener {
            // finish() after starting registration removes this policy screen from the back stack.
            startActivity(Intent(this, RegisterFaceActivity::class.java))
            finish()
        }
        // Count down on the agree button, then enable it
        val disposable =
            Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
                .compose(
                    bindToLifecycle<Long>()
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // intervalRange emits 0 through 5, one per second and starting at once, so the
                    // label counts 5, 4, …, 0.
                    btn_sure.text = String.format(getString(R.string.agree_second), 5 - it)
                }, Consumer {

                }, Action {
                    btn_sure.text = getString(R.string.agree)
                    // Runs only on completion, about five seconds after the first tick; if the
                    // activity ends first, the lifecycle binding stops the sequence.
                    btn_sure.isEnabled = true
                })
        disposable.plusAndGet(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView frees its resources once the activity is torn down.
        web_browser.destroy()
    }

    override fun onPause() {
        super.onPause()
        web_browser.onPause()
    }

    override fun onResume() {
        super.onResume()
        web_browser.onResume()
    }
}
