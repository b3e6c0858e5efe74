/*
 * Runs an identity check screen that opens VerifyStep2Activity at once and, whenever that returns,
 * polls the user info up to three times for a verified status. A verified status sets RESULT_OK
 * and closes the screen. Otherwise the status shows failure and the buttons return, and confirm
 * opens step two again.
 */
package com.telnevio.community.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus
import com.telnevio.community.ui.base.BaseTopActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_verify_step1.*
import unnamed.plusAndGet
import unnamed.subscribeIgnore

/**
 * 信息核查界面
 * */
class VerifyStep1Activity: BaseTopActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_step1
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置title
        setTopTitle(R.string.data_collection)

        //绑定取消点击时间
        btn_cancel.setOnClickListener {
            finish()
        }

        //绑定确认事件
        btn_sure.setOnClickListener {
            // onActivityResult ignores the request and result codes, so any return from step two
            // starts the polling.
            startActivityForResult(Intent(this@VerifyStep1Activity, VerifyStep2Activity::class.java), 1)
        }


        // Step two also opens as soon as the view is set up, without a tap.
        startActivityForResult(Intent(this@VerifyStep1Activity, VerifyStep2Activity::class.java), 1)
    }

    /**
     * intervalRange(0, 3, 0, 3, SECONDS) emits 0, 1 and 2 at 0 s, 3 s and 6 s, and flatMap starts
     * one fetchUserInfo per tick. Up to three requests run, and the stream completes, showing
     * failure, only after all of them finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //隐藏文字和按钮
        tv_status.visibility = View.INVISIBLE
        btn_cancel.visibility = View.INVISIBLE
        btn_sure.visibility = View.INVISIBLE
        //显示动画
        iv_query.visibility = View.VISIBLE
        tv_data.visibility = View.VISIBLE

        //每隔3s查询信息,共查询3次,如果第3次没有value则轮询结束,显示失败
        Observable.intervalRange(0, 3, 0, 3, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { mService.fetchUserInfo() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //签证成功则取消轮询停止轮询
                if(it.identifyVerifyStatus == GHIdentifyVerifyStatus.ALREADY){
                    updateVerifyStatus(true)
                    //更新userInfo
                    mService.getUserAssets().subscribeIgnore()

                    //取消当前observable
                    disposables.dispose()
                    //返回成功
                    setResult(Activity.RESULT_OK)
                    // Finishing right after RESULT_OK hands the success back to whoever started
                    // this screen.
                    finish()
                }
            }, {
                //显示失败
                updateVerifyStatus(false)
                //停止订阅的事件
                disposables.clear()
            }, {
                //轮询完成,stop轮询,显示失败
                updateVerifyStatus(false)
            }).plusAndGet(disposables)
    }

    /**
     * Swaps the querying animation for the result view: the top drawable and text of tv_status
     * show the outcome, and both buttons reappear for cancel or retry.
     */
    fun updateVerifyStatus(success: Boolean){
        //验证成功设置状态及图片
        if(success){
            tv_status.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_data_success), null, null)
            tv_status.setText(R.string.already_verified)
        }else{
            tv_status.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_data_failure), null, null)
            tv_status.setText(R.string.not_verified)
        }

        tv_status.visibility = View.VISIBLE
        btn_cancel.visibility = View.VISIBLE
        btn_sure.visibility = View.VISIBLE
        //隐藏查询动画
        iv_query.visibility = View.INVISIBLE
        tv_data.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        //如果不是成功的状态则返回码为0,不等于-1
        val userInfo = mService.currentUserInfo

        // Reads the cached currentUserInfo without querying again, so a null user or a status
        // other than ALREADY gives RESULT_CANCELED.
        if(userInfo?.identifyVerifyStatus == GHIdentifyVerifyStatus.ALREADY){
            setResult(Activity.RESULT_OK)
        }else {
            setResult(Activity.RESULT_CANCELED)
        }

        super.onBackPressed()
    }
}
