/*
 * Holds the router-binding flow until the user ticks two check boxes, one for powered and one for
 * the device network. The next button is enabled only while both are checked, and its shadow
 * follows that state. Pressing next reads the system location mode. Anything but high accuracy
 * shows a confirm dialog that opens location settings; high accuracy starts SearchActivity.
 */
package com.telnevio.community.ui.smarthome.apartment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.widget.ShadowLayout
import kotlinx.android.synthetic.main.activity_add_device_check.*
import unnamed.RequestCode

class AddDeviceCheckActivity : BaseTopActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_device_check
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun getTopBarId(): Int {
        return super.getTopBarId()
    }

    private var locationDialog: ConfirmDialog? = null

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        setTopTitle(R.string.bind_router)

        setClickListeners()

        // The shadow starts hidden, and only the two check handlers turn it on.
        layout_next.setShadowVisible(false)
    }

    /**
     * The request code and data are ignored. The location mode is read again only when next is
     * pressed.
     */
    private fun onSwitchLocationConfirm(requestCode: RequestCode, data: Any?) {
        val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(locationIntent)
    }

    private fun onNextClick(view: View) {
        checkLocationMode()
    }

    private fun onPoweredChecked(view: View) {
        val nextBtn = btn_next
        // Each handler combines the clicked box's new state with the other box's, so the order in
        // which they are ticked doesn't matter.
        nextBtn.isEnabled = (view as CompoundButton).isChecked && btn_connect_to_device_network.isChecked
        if(nextBtn.isEnabled){
            layout_next.setShadowVisible(true)
        }else{
            layout_next.setShadowVisible(false)
        }
    }

    private fun onNetworkChecked(view: View) {
        val nextBtn = btn_next
        nextBtn.isEnabled = (view as CompoundButton).isChecked && btn_powered.isChecked
        if(nextBtn.isEnabled){
            layout_next.setShadowVisible(true)
        }else{
            layout_next.setShadowVisible(false)
        }
    }

    private fun checkLocationMode() {
        try {
            // If the setting is missing, getInt throws, the catch below only prints the trace, and
            // neither the dialog nor the next screen opens.
            val locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                // Built once on the first failed check and reused on later presses.
                if (this.locationDialog == null) {
                    locationDialog = ConfirmDialog(this,  ::onSwitchLocationConfirm, RequestCode.SWITCH_LOCATION)
                }
                locationDialog?.show()
                locationDialog?.setMessage(R.string.switch_location_tips)
            }else{
                // This replaces the activity's own intent, so from here on getIntent() returns the
                // SearchActivity intent.
                setIntent(Intent(this, SearchActivity::class.java))
                startActivity(intent)
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun setClickListeners() {
        btn_next.setOnClickListener(::onNextClick)
        btn_powered.setOnClickListener(::onPoweredChecked)
        btn_connect_to_device_network.setOnClickListener(::onNetworkChecked)
    }
}

/** ShadowLayout.setEnable switches the shadow on and off. */
private fun ShadowLayout.setShadowVisible(visible: Boolean) = setEnable(visible)
