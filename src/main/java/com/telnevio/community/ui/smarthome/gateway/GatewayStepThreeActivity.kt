/*
 * Runs the third step of gateway network setup: it reads the gateway model, SSID and password from
 * the nested bundle that the previous step sends, and passes them on to the fourth step. The click
 * handler uses the lateinit fields that initData assigns, so initData must run before the button
 * can be pressed. A "not found" link opens a reusable image dialog. The main button starts the
 * fourth step and the system Wi-Fi settings together.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.image.AlertImageDialog
import unnamed.GatewayModel
import unnamed.IntentKey

class GatewayStepThreeActivity : BaseTopActivity() {

    /**
     * Created on the first request and reused on later calls.
     */
    var notifyDialog: AlertImageDialog? = null

    lateinit var gateway: GatewayModel

    /**
     * Copied from the incoming bundle and forwarded unchanged to the next step.
     */
    lateinit var ssid: String
    lateinit var password: String

    override fun getLayoutId(): Int {
        return R.layout.activity_gateway_step_three
    }

    fun initTitle() {
        setTopTitle(R.string.gateway_distribution_network)
    }

    fun initView() {
        initTitle()
        setListeners()
    }

    private fun setListeners() {
        findViewById<AppCompatTextView>(R.id.tv_gateway_step_three_no_find).setOnClickListener {
            showNotifyDialog()
        }

        findViewById<Button>(R.id.btn_gateway_step_three)
            .setOnClickListener {
                val intent = Intent(this, GatewayStepFourActivity::class.java)
                val bundle = Bundle()
                // Uses the same layout that GatewayStepTwoActivity sends, with DATA, SSID and
                // PASSWORD inside a bundle under VALUE.
                bundle.putSerializable(IntentKey.DATA.key, gateway)
                bundle.putString(IntentKey.SSID.key, ssid)
                bundle.putString(IntentKey.PASSWORD.key, password)
                intent.putExtra(IntentKey.VALUE.key, bundle)

                // 调整 ssid
                val turnPanding = Intent(Settings.ACTION_WIFI_SETTINGS)
                // startActivities puts the last intent on top, so Wi-Fi settings appears first and
                // pressing back from it lands on step four.
                startActivities(arrayOf(intent, turnPanding))
            }
    }

    private fun showNotifyDialog() {
        if (notifyDialog == null) {
            notifyDialog = AlertImageDialog(this) {

            }
        }

        // The dialog is shown first, and its texts are set again on every call, so a reused
        // instance always shows these strings.
        notifyDialog!!.show()
        notifyDialog!!.setTitleText("没有找到设备WiFi")
        notifyDialog!!.setTipText("请检查是否按操作说明书开启热点")
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val bundleExtra = intent.getBundleExtra(IntentKey.VALUE.key)

        if (bundleExtra != null) {
            gateway = bundleExtra.getSerializable(IntentKey.DATA.key) as GatewayModel
            // A missing key yields an empty string instead of null.
            ssid = bundleExtra.getString(IntentKey.SSID.key, "")
            password = bundleExtra.getString(IntentKey.PASSWORD.key, "")

            Log.d(logTag, "beforeInit: ${gateway.name}")
            Log.d(logTag, "beforeInit: $ssid")
        }
    }

    override fun getStatusBarColor(): Int {
        return super.getStatusBarColor()
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        initView()
        initExtra()
    }

    private fun initExtra() {

    }
}
