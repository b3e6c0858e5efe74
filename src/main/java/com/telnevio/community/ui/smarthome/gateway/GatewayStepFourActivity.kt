/*
 * Sends a Wi-Fi name and password to a gateway over HTTP, with both values AES-encrypted using the
 * gateway's sn as the key. initData reads the gateway model, SSID and password from a nested
 * bundle and obtains WifiUtils. initView then wires the views, keeps the SSID field in step with
 * Wi-Fi state, starts NSDP discovery for the gateway's sn and prefills the SSID. The submit button
 * picks a target address, encrypts both values and calls startDistribution. Its outcome opens
 * GatewayResultActivity for a result, and a RESULT_OK from that page re-clicks submit. Each Rx
 * subscription is added to the inherited disposables.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.WifiUtils
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.AESUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import unnamed.GatewayModel
import unnamed.IntentKey
import unnamed.NsdpServiceConstants
import unnamed.RequestCode
import io.reactivex.Observer
import unnamed.setGatewayWifiFromStrings
import io.reactivex.disposables.Disposable

class GatewayStepFourActivity : BaseTopActivity() {
    override fun getLayoutId(): Int = R.layout.activity_gateway_step_four

    /**
     * 网关数据
     */
    private lateinit var gateway: GatewayModel

    /**
     * wifi名称
     */
    private lateinit var ssid: String

    /**
     * wifi密码
     */
    private lateinit var password: String

    /**
     * Stays null until initData, and every use goes through a safe call, so a null instance skips
     * state observation and the SSID prefill.
     */
    private var wifiUtils: WifiUtils? = null

    private fun initTitle() {
        setTopTitle(R.string.gateway_distribution_network)
    }

    private fun initViews() {
        initTitle()
        setupListeners()

        observeWifiState()
    }

    private fun observeWifiState() {
        // Each emitted connection type is passed to onWifiStateChanged, and the subscription is
        // kept in disposables with the others.
        wifiUtils?.getStateSubject()?.subscribe {
            onWifiStateChanged(it)
        }?.let { disposables.add(it) }
    }

    /**
     * 处理wifi状态变更
     */
    private fun onWifiStateChanged(it: Int) {
        // 当连接到wifi时,获取当前wifi名称
        if (it == ConnectivityManager.TYPE_WIFI) {
            findViewById<EditText>(R.id.et_gateway_step_four_ssid).setText(wifiUtils?.ssid)
        } else {
            // Any state other than TYPE_WIFI clears the field, which in turn triggers the
            // TextWatcher below to switch back to the small normal style.
            findViewById<EditText>(R.id.et_gateway_step_four_ssid).setText("")
        }
    }

    private fun setupListeners() {
        findViewById<EditText>(R.id.et_gateway_step_four_ssid).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field uses 12f and normal style; any text switches it to 16f and bold.
                findViewById<EditText>(R.id.et_gateway_step_four_ssid).textSize = if (s.isEmpty()) 12f else 16f
                // Typeface.create derives the style from the field's current typeface, so the font
                // family is kept and only the weight changes.
                findViewById<EditText>(R.id.et_gateway_step_four_ssid).typeface = Typeface.create(findViewById<EditText>(R.id.et_gateway_step_four_ssid).typeface, if (s.isEmpty()) Typeface.NORMAL else Typeface.BOLD)
            }

        })

        findViewById<TextView>(R.id.tv_gateway_step_four_change_wifi).setOnClickListener {
            // Once the user connects to another network in system settings, the change reaches the
            // field through the subscription made in observeWifiState.
            openWifiSettings()
        }

        /**
         * 使用wifi名称、密码进行配网
         */
        findViewById<Button>(R.id.btn_gateway_step_four).setOnClickListener {

            // The ssid sent is the field's (the user may have changed networks); the password comes
            // from the intent extras.
            ssid = findViewById<EditText>(R.id.et_gateway_step_four_ssid).text.toString()
            // TextUtils.isEmpty rejects only an empty string, so a name made only of spaces still
            // passes.
            if (TextUtils.isEmpty(ssid)) {
                showToastRes(R.string.please_input_wifi_name)
                return@setOnClickListener
            }

            val location = ncService.gatewayLocation
            val gatewayIp = wifiUtils?.getGatewayIp() // 获取到的是字符串
            val localIp = wifiUtils?.ipAddress

            var ip: String? = null
            if (location == null) {
                if (gatewayIp != null) {    // 如果location获取不到,使用路由器ip代替
                    ip = "http://$gatewayIp"
                } else {
                    ip = "http://$localIp"  // 如果路由器ip也获取不到,则使用当前ip
                }
            } else {
                ip = location
            }

            // The same sn is both the AES key for both fields and an argument of the request.
            val sn = gateway.sn

            // These logs set the chosen address beside every candidate address and every sn
            // source, so the values can be compared.
            Log.d(logTag, "onClick(实际使用的ip): $ip")
            Log.d(logTag, "onClick(udp返回的location): $location")
            Log.d(logTag, "onClick(udp返回的model中sn): ${ncService.gatewaySn}")
            Log.d(logTag, "onClick(页面网关中的sn): $sn")
            Log.d(logTag, "onClick(当前网关中的sn): ${ncService.uuid}")
            Log.d(logTag, "onClick(wifi的网关地址): $gatewayIp")
            Log.d(logTag, "onClick(wifi的ip地址): $localIp")

            // ssid加密
            val ssidEtc = AESUtil.encrypt(ssid, sn)
            // password加密
            val passwordEtc = AESUtil.encrypt(password, sn)

            // If either encryption returns null, only a toast is shown and no request is sent.
            if (ssidEtc == null || passwordEtc == null) {
                showToastRes(R.string.gateway_aes_encrypt_null)
            } else {
                // ssid解密
                val ssidDtc = AESUtil.decrypt(ssidEtc, sn)
                // password解密
                val passwordDtc = AESUtil.decrypt(passwordEtc, sn)

                // Only the encrypted strings are passed on, together with the chosen address and
                // the sn.
                startDistribution(ssidEtc, passwordEtc, ip, sn)
            }
        }
    }

    private fun initNsdp() {
        // If the application has no nsdpService, neither the subscription nor the discovery is
        // started, so no progress is shown.
        val nsdpService = (applicationContext as BaseApplication).nsdpService
        nsdpService?.let {
            // Emits when this gateway answers the search started below.
            NsdpServiceConstants.messageSubject.filter { msg -> msg.model?.sn == gateway.sn }.map { }.take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Unit> {
                        // Progress is shown here and stays until the first message whose model sn
                        // equals the gateway's sn arrives or an error occurs. take(1) then
                        // completes the stream.
                        override fun onSubscribe(d: Disposable) {
                            Log.d(logTag, "initNsdp-onSubscribe: ${Date().time}")
                            disposables.add(d)
                            showProgress()
                        }

                        override fun onError(e: Throwable) {
                            Log.d(logTag, "initNsdp-onError: ${Date().time}")
                            dismissProgress()
                        }

                        override fun onNext(t: Unit) {
                            Log.d(logTag, "initNsdp-onNext: ${Date().time}")
                            dismissProgress()
                        }

                        override fun onComplete() {
                            Log.d(logTag, "initNsdp-onComplete: ${Date().time}")
                        }
                    })

            // The subscription is set up before discovery starts, so replies emitted for this
            // search already reach the filter.
            it.startDiscovery(gateway.sn)
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        initViews()
        // This is the parameterless initData, separate from initData(bundle). It runs after
        // initViews so that the progress dialog and the SSID prefill act on views that are already
        // set up.
        initData()
    }

    private fun initData() {
        initNsdp()
        fillSsidFromWifi()
    }

    private fun fillSsidFromWifi() {
        // A null wifiUtils compares as not true, so the field is left as it is.
        if (wifiUtils?.isConnectedToWifi() == true) {
            findViewById<EditText>(R.id.et_gateway_step_four_ssid).setText(wifiUtils?.ssid)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // The values arrive inside a Bundle stored under the VALUE key. If that bundle is absent,
        // gateway stays uninitialized and any later read of gateway.sn throws.
        val value = intent.getBundleExtra(IntentKey.VALUE.key)
        if (value != null) {
            // The cast throws ClassCastException if the DATA entry is not a GatewayModel.
            gateway = value.getSerializable(IntentKey.DATA.key) as GatewayModel
            ssid = value.getString(IntentKey.SSID.key, "")
            password = value.getString(IntentKey.PASSWORD.key, "")
            Log.d(logTag, "beforeInit: ${gateway.sn}")
            Log.d(logTag, "beforeInit: $ssid")
        }

        // This is set whether or not the bundle was present.
        wifiUtils = WifiUtils.getInstance(this)
    }

    override fun getStatusBarColor(): Int {
        return super.getStatusBarColor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This is the retry path: the "again" button on the result page returns RESULT_OK for this
        // request code.
        if (requestCode == RequestCode.COMMON.code) {
            if (resultCode == Activity.RESULT_OK) {
                findViewById<Button>(R.id.btn_gateway_step_four).performClick()
            }
        }
    }

    private fun openWifiSettings() {
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    private fun navigateToResult(success: Boolean) {
        val intent = Intent(this, GatewayResultActivity::class.java)
        intent.putExtra(IntentKey.DATA.key, success)
        // The result page is opened for a result under RequestCode.COMMON, which is what makes the
        // retry in onActivityResult possible.
        startActivityForResult(intent, RequestCode.COMMON.code)
    }

    private fun startDistribution(ssidStr: String, passwordStr: String, ip: String, sn: String) {
        WebApi.setGatewayWifiFromStrings(sn, ip, ssidStr, passwordStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Unit> {
                    override fun onSubscribe(d: Disposable) {
                        showProgress()
                    }

                    // On error, the message is shown and the result page opens in its failure
                    // state.
                    override fun onError(e: Throwable) {
                        dismissProgress()
                        showMessage(e.message)
                        navigateToResult(false)
                    }

                    // Emitted items are ignored; only onComplete counts as success.
                    override fun onNext(t: Unit) {
                    }

                    override fun onComplete() {
                        dismissProgress()
                        navigateToResult(true)
                    }
                })
    }
}
