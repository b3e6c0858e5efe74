/*
 * Opens the gateway network-configuration flow. initData takes the GatewayModel passed as a
 * serializable extra under the DATA key. The button forwards that same model, under the same key,
 * to GatewayStepTwoActivity. initView only sets the title and the click listener. If the extra is
 * absent, gateway stays uninitialized and a button click throws when it reads the model.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.GatewayModel
import unnamed.IntentKey

/**
 * 网关配网
 */
class GatewayStepOneActivity : BaseTopActivity() {
    override fun getLayoutId(): Int = R.layout.activity_gateway_step_one

    /**
     * 网关数据
     */
    private lateinit var gateway: GatewayModel

    private fun initTitle() {
        setTopTitle(R.string.gateway_distribution_network)
    }

    private fun initViews() {
        initTitle()
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btn_gateway_step_one).setOnClickListener {
            val intent = Intent(this, GatewayStepTwoActivity::class.java)
            intent.putExtra(IntentKey.DATA.key, gateway)
            startActivity(intent)
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        initViews()

        onPostInit()
    }

    /**
     * 启动初始化完成之后执行
     */
    private fun onPostInit() {
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // getSerializableExtra returns null when the key is missing, which leaves gateway unset.
        val data = intent.getSerializableExtra(IntentKey.DATA.key)
        if (data != null) {
            gateway = data as GatewayModel
            Log.d(logTag, "beforeInit: ${gateway.sn}")
        }
    }

    override fun getStatusBarColor(): Int {
        return super.getStatusBarColor()
    }
}
