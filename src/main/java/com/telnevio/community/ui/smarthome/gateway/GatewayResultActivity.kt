/*
 * Shows the outcome of the gateway network-configuration flow, driven by a boolean extra that
 * initData stores in success before initView builds the screen through updateResultState. Either
 * the success group or the failure group is made visible, and a matching icon and title are set.
 * The redistribution button, the view-result button and back all call exitFlow, which shows
 * progress and has ActivityStackManager finish the gateway activities. The "again" button instead
 * returns RESULT_OK to GatewayStepFourActivity, which then clicks its submit button again.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.ActivityStackManager
import unnamed.IntentKey

/**
 * 网关配网流程结果页
 */
class GatewayResultActivity : BaseTopActivity() {
    override fun getLayoutId(): Int = R.layout.activity_gateway_result

    /**
     * Stays false when no extra is supplied, so the failure state is the default.
     */
    private var success = false

    private fun initTitle() {
        setTopTitle(R.string.gateway_configuraion_results)

        // With the back arrow hidden, the user leaves through one of the buttons or the system
        // back key.
        setBackVisible(false)
    }

    private fun initViews() {
        initTitle()
        initListeners()
        updateResultState()
    }

    private fun initListeners() {
        // 重新配网
        findViewById<AppCompatButton>(R.id.btn_gateway_redistribution).setOnClickListener {
            exitFlow()
        }

        // 再配网
        findViewById<AppCompatButton>(R.id.btn_gateway_again).setOnClickListener {
            // GatewayStepFourActivity launched this page under RequestCode.COMMON and, on
            // RESULT_OK, re-clicks its submit button, so this retries with the values still in its
            // fields.
            setResult(Activity.RESULT_OK)
            finish()
        }

        // 查看成果
        findViewById<Button>(R.id.btn_gateway_view_result).setOnClickListener {
            exitFlow()
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // A missing extra reads as false and selects the failure state.
        success = intent.getBooleanExtra(IntentKey.DATA.key, false)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        initViews()
        onPostInit()
    }

    private fun updateResultState() {
        if (success) {
            showSuccessState()
        } else {
            showFailureState()
        }
    }

    private fun showSuccessState() {
        // INVISIBLE keeps the hidden group's layout space, unlike GONE.
        findViewById<Group>(R.id.group_gateway_result_failure).visibility = View.INVISIBLE
        findViewById<Group>(R.id.group_gateway_result_success).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_gateway_result).setImageResource(R.drawable.ic_result_success)
        // The success word is inserted into the shared result format string, and the failure
        // branch does the same with its own word.
        findViewById<AppCompatTextView>(R.id.tv_gateway_result_title).text = getString(R.string.gateway_configuration_result, getString(R.string.success))
    }

    private fun showFailureState() {
        findViewById<Group>(R.id.group_gateway_result_failure).visibility = View.VISIBLE
        findViewById<Group>(R.id.group_gateway_result_success).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_gateway_result).setImageResource(R.drawable.ic_result_failure)
        findViewById<AppCompatTextView>(R.id.tv_gateway_result_title).text = getString(R.string.gateway_configuration_result, getString(R.string.failure))
    }

    private fun exitFlow() {
        showProgress()
        ActivityStackManager.getInstance().finishGatewayActivities()
    }

    /**
     * 启动初始化完成之后执行
     */
    private fun onPostInit() {
    }

    override fun getStatusBarColor(): Int {
        return super.getStatusBarColor()
    }

    override fun onBackPressed() {
        // The superclass handling runs first; exitFlow then also closes the gateway activities
        // through ActivityStackManager.
        super.onBackPressed()

        exitFlow()
    }
}
