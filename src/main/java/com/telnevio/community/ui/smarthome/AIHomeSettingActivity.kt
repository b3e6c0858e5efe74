/*
 * Settings screen for the smart-home area. initView loads the smart-home configuration to show or
 * hide menu entries, and wires each entry to its target screen. The scan entry asks for camera
 * permission and, once granted, opens the QR capture screen. The scanned value comes back through
 * onActivityResult and is kept in pendingBindValue. After the user confirms in ConfirmDialog,
 * bindThirdApartments binds it; success posts a DataChangeEvent, and completion closes the screen.
 */
package com.telnevio.community.ui.smarthome

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.itgreal.home.R
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.PermissionTipsDialog
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity
import com.telnevio.community.ui.smarthome.gateway.MyGatewayActivity
import com.telnevio.community.util.ActivityUtil
import com.telnevio.communitylib.model.CHCustomApartment
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import com.telnevio.communitylib.model.CHUserType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_aihome_setting.*
import org.greenrobot.eventbus.EventBus
import unnamed.ConfirmCallback
import unnamed.RequestCode
import unnamed.IntentKey
import zxing.activity.CaptureActivity

class AIHomeSettingActivity : BaseTopActivity() {

    val permissionTipsDialog by lazy { PermissionTipsDialog(this) }

    /**
     * Holds the latest scan so the dialog callback, created only once, binds the newest value
     * rather than the one seen when the dialog was built.
     */
    private var pendingBindValue: String? = null

    override fun getLayoutId(): Int = R.layout.activity_aihome_setting

    /**
     * Each entry is visible only when its flag is exactly true; a null config or a null flag hides
     * it.
     */
    fun updateMenuVisibility(configuration: CHSmarthomeConfiguration) {
        tv_ai_home_setting_scan.visibility =
            if (configuration.config?.customApartmentBind == true) View.VISIBLE else View.GONE
        tv_ai_home_setting_my_gateway.visibility =
            if (configuration.config?.supportGateway == true) View.VISIBLE else View.GONE
        tv_ai_home_setting_permission_manage.visibility =
            if (configuration.config?.userPermissionsManagerEnable == true) View.VISIBLE else View.GONE
        tv_ai_home_setting_scene_management.visibility =
            if (configuration.config?.sceneListEnable == true) View.VISIBLE else View.GONE
        tv_ai_home_setting_auto_management.visibility =
            if (configuration.config?.reactorListEnable == true) View.VISIBLE else View.GONE
    }

    /**
     * Whether or not access was granted, an open tips dialog is dismissed and the stored camera
     * flag is revoked.
     */
    fun onCameraPermissionResult(granted: Boolean) {
        if (permissionTipsDialog.isShowing) {
            SharePreferenceUtils.revokeCameraPermission()
            permissionTipsDialog.dismiss()
        }

        if (granted) {
            // onActivityResult does not check the request code, so any OK result carrying the
            // value extra is handled as a scan.
            startActivityForResult(Intent(this, CaptureActivity::class.java).apply {
                putExtra(IntentKey.VALUE.key, IntentKey.BIND_SMARTHOME.key)
            }, 1)
        }
    }

    /**
     * Keeps the screen open after a failed bind so the user can scan again.
     */
    fun onBindError(e: Throwable) {
        showToast(e.message)
        dismissProgress()
    }

    fun onBindComplete() {
        dismissProgress()
        finish()
    }

    override fun showLoading() {
        showProgress()
    }

    /**
     * Only notifies listeners; hiding progress and finishing are left to onBindComplete.
     */
    fun onBindSuccess(apartment: CHCustomApartment) {
        EventBus.getDefault().post(DataChangeEvent())
    }

    /**
     * Four handlers: next, error, complete and subscribe, the last showing progress before the
     * request starts.
     */
    fun bindDevice(value: String) {
        mService.bindThirdApartments(value)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onBindSuccess(it) },
                { onBindError(it) },
                { onBindComplete() },
                { showLoading() }
            )
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results with no data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return

        val value = data.getStringExtra(IntentKey.VALUE.key)
        if (value != null) {
            pendingBindValue = value
            // The dialog is built once and reused; its callback reads pendingBindValue when the
            // user confirms.
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog(this, object : ConfirmCallback<String> {
                    override fun onConfirm(constantsCode: RequestCode, s: String?) {
                        pendingBindValue?.let { bindDevice(it) }
                    }
                }, RequestCode.COMMON)
            }
            confirmDialog?.show()
            confirmDialog?.setMessage(R.string.zhong_hai_device_bind_tips)
            confirmDialog?.setConfirmText(R.string.sure)
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        setTopTitle(R.string.aihome_setting)

        mService.getSmarthomeConfiguration()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ configuration ->
                updateMenuVisibility(configuration)
            }, { e ->
                showToast(e.message)
            })

        tv_ai_home_setting_scan.setOnClickListener {
            // The tips dialog appears only when the stored flag is set and the camera is not yet
            // granted; requestPermissions runs in every case, so the tips show alongside the
            // system prompt.
            if (SharePreferenceUtils.getCameraPermission() &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionTipsDialog.apply {
                    show()
                    setTips(R.string.use_camera_title, R.string.use_camera_content)
                }
            }

            requestPermissions(this::onCameraPermissionResult, Manifest.permission.CAMERA)
        }

        tv_ai_home_setting_my_gateway.setOnClickListener {
            startActivity(Intent(this, MyGatewayActivity::class.java))
        }

        tv_ai_home_setting_permission_manage.setOnClickListener {
            // 权限管理
            if (mService.currentAsset != null &&
                CHUserType.Owner != mService.currentAsset!!.type
            ) {
                showToast(R.string.only_owner_manage_permission)
            } else {
                ActivityUtil.openCordovaPage(this, "permissionsMemberList")
            }
        }

        tv_ai_home_setting_scene_management.setOnClickListener {
            startActivity(Intent(this, SceneActivity::class.java))
        }

        tv_ai_home_setting_auto_management.setOnClickListener {
            startActivity(Intent(this, AutomateActivity::class.java))
        }

        tv_ai_home_setting_add_camera.setOnClickListener {
            startActivity(Intent(this, AddCameraStep1Activity::class.java))
        }
    }
}
