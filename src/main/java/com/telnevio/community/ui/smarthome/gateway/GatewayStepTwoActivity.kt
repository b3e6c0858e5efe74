/*
 * Runs the second step of gateway setup, where the user enters the Wi-Fi SSID and password for the
 * gateway. initData takes the gateway from a top-level serializable extra and gets the WifiUtils
 * instance. initView then subscribes to Wi-Fi state changes and pre-fills the SSID. Because
 * wifiUtils is only set in initData, the safe calls mean the observing and pre-filling do nothing
 * if initView runs first. Both text fields restyle themselves while the user types. The main
 * button checks that the SSID is not empty, then packs the gateway, SSID and password into a
 * bundle for GatewayStepThreeActivity.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.utils.WifiUtils
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.GatewayModel
import unnamed.IntentKey

class GatewayStepTwoActivity : BaseTopActivity(), View.OnClickListener {

    lateinit var gateway: GatewayModel

    /**
     * Assigned in initData; while it is null, every wifi-dependent call is skipped through safe
     * calls.
     */
    private var wifiUtils: WifiUtils? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_gateway_step_two
    }

    fun initTitle() {
        setTopTitle(R.string.gateway_distribution_network)
    }

    fun initView() {
        initTitle()
        setListeners()
        observeWifiState()
        fillSsidFromWifi()
    }

    /**
     * The returned Disposable is added to disposables; nothing in this class disposes it directly.
     */
    private fun observeWifiState() {
        // 监听网络状态变化
        wifiUtils?.getStateSubject()?.subscribe { state ->
            onWifiStateChanged(state)
        }?.let { disposables.add(it) }
    }

    private fun setListeners() {
        findViewById<EditText>(R.id.et_ssid)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // An empty field is 12sp and normal weight, and a non-empty one is 16sp and
                    // bold. For example, typing "a" gives 16sp bold, and deleting back to ""
                    // returns to 12sp normal.
                    findViewById<EditText>(R.id.et_ssid).let {
                        it.textSize = if (s.isEmpty()) 12F else 16F
                        // Typeface.create(..., NORMAL) removes the current style first, so the
                        // chosen style replaces bold instead of adding to it.
                        it.setTypeface(Typeface.create(it.typeface, Typeface.NORMAL), if (s.isEmpty()) Typeface.NORMAL else Typeface.BOLD)
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

        findViewById<EditText>(R.id.et_password)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Applies the same size and weight rule as the SSID field.
                    findViewById<EditText>(R.id.et_password).let {
                        it.textSize = if (s.isEmpty()) 12F else 16F
                        it.setTypeface(Typeface.create(it.typeface, Typeface.NORMAL), if (s.isEmpty()) Typeface.NORMAL else Typeface.BOLD)
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

        findViewById<TextView>(R.id.tv_change_wifi)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_psd_visible)
            .setOnClickListener(this)

        findViewById<Button>(R.id.btn_gateway_step_two)
            .setOnClickListener(this)
    }

    /**
     * Any state other than 1 clears the field, and each change overwrites whatever the user typed.
     */
    private fun onWifiStateChanged(state: Int) {
        // 1: connected to WiFi
        if (state == 1) {
            findViewById<EditText>(R.id.et_ssid).setText(wifiUtils?.ssid)
        } else {
            findViewById<EditText>(R.id.et_ssid).setText("")
        }
    }

    private fun openWifiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivity(intent)
    }

    /**
     * Covers the case where Wi-Fi is already connected when the screen opens, whether or not the
     * state stream emits at once.
     */
    private fun fillSsidFromWifi() {
        if (wifiUtils?.isConnectedToWifi() == true) {
            findViewById<EditText>(R.id.et_ssid).setText(wifiUtils?.ssid)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Here the gateway arrives as a top-level extra, while step three expects it inside the
        // VALUE bundle.
        intent.getSerializableExtra(IntentKey.DATA.key).let {
            if (it != null) {
                gateway = it as GatewayModel
                Log.d(logTag, "beforeInit: ${gateway.name}")
            }
        }
        wifiUtils = WifiUtils.getInstance(this)
    }

    override fun getStatusBarColor(): Int {
        return super.getStatusBarColor()
    }

    override fun onClick(view: View?) {
        // A null view ends the handler with no action.
        val id = view?.id ?: return
        when(id) {
            R.id.tv_change_wifi -> {
                openWifiSettings()
            }
            R.id.iv_psd_visible -> {
                // isSelected doubles as the visibility flag: selected means the password is shown
                // as plain text, and each click toggles between the two input types.
                if (view.isSelected) {
                    view.isSelected = false
                    findViewById<EditText>(R.id.et_password)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    view.isSelected = true
                    findViewById<EditText>(R.id.et_password)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }

                // Applies the weight rule again after the inputType change, based on the current
                // length: an empty field stays normal, a non-empty one is bold.
                findViewById<EditText>(R.id.et_password).let {
                    it.setTypeface(it.typeface, if (it.length() == 0) Typeface.NORMAL else Typeface.BOLD)
                }
            }
            R.id.btn_gateway_step_two -> {
                val ssid = findViewById<EditText>(R.id.et_ssid).text.toString()
                val password = findViewById<EditText>(R.id.et_password).text.toString()

                // Only the SSID is required; an empty password is forwarded as it is.
                if (TextUtils.isEmpty(ssid)) {
                    showToastRes(R.string.please_input_wifi_name)
                    return
                }

                // Builds the nested layout that GatewayStepThreeActivity.initData reads: DATA,
                // SSID and PASSWORD inside a bundle stored under VALUE.
                val intent = Intent(this, GatewayStepThreeActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(IntentKey.DATA.key, gateway)
                bundle.putString(IntentKey.SSID.key, ssid)
                bundle.putString(IntentKey.PASSWORD.key, password)
                intent.putExtra(IntentKey.VALUE.key, bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Calls the base setup, then the no-argument initView for the title, listeners and Wi-Fi
     * state, then initExtra, which has an empty body.
     */
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        initView()
        initExtra()
    }

    private fun initExtra() {

    }
}
