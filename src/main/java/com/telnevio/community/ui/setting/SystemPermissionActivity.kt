/*
 * Shows whether the app holds five runtime permissions and whether its notifications are on, with
 * links into system settings. initView builds the list adapter once and binds the row,
 * notification, help and personalisation switch listeners. onResume then rebuilds the permission
 * list and checks every status again, so changes made in system settings show up when the user
 * returns. Grant states are stored on the shared PermissionItem enum constants, and
 * PermissionAdapter reads them to pick each row's status text and color.
 */
package com.telnevio.community.ui.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.ui.base.BaseTopActivity

import kotlinx.android.synthetic.main.activity_permission.*

/**
 * SystemPermissionActivity
 *
 * 系统权限
 */
class SystemPermissionActivity : BaseTopActivity() {

    // title and desc are string resource ids; isOpen is mutable state on the enum constants
    // themselves, so every holder of a constant sees the last value onResume wrote.
    enum class PermissionItem(val title: Int, val desc: Int, var isOpen: Boolean) {

        MIC(R.string.mic_permission, R.string.mic_permission_desc,false),
        STORAGE(R.string.storage_permission,R.string.storage_permission_desc,false),
        LOCATION(R.string.location_permission,R.string.location_permission_desc,false),
        CAMERA(R.string.camera_permission,R.string.camera_permission_desc,false),
        PHONE(R.string.phone_permission,R.string.phone_permission_desc,false),

    }

    // Stays null until initView runs; while it is null, onResume skips its refresh.
    private var permissions: ArrayList<PermissionItem>? = null
    private var adapter: PermissionAdapter? = null

    override fun onResume() {
        super.onResume()
        permissions?.apply {
            clear()
            add(PermissionItem.MIC)
            add(PermissionItem.STORAGE)
            add(PermissionItem.LOCATION)
            add(PermissionItem.CAMERA)
            add(PermissionItem.PHONE)

            // The indexes 0 to 4 follow the add order above, so reordering the adds without the
            // checks would attach each result to the wrong permission.
            this[0].isOpen = ContextCompat.checkSelfPermission(
                this@SystemPermissionActivity,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

            this[1].isOpen = ContextCompat.checkSelfPermission(
                this@SystemPermissionActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

            this[2].isOpen = ContextCompat.checkSelfPermission(
                this@SystemPermissionActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            this[3].isOpen = ContextCompat.checkSelfPermission(
                this@SystemPermissionActivity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

            this[4].isOpen = ContextCompat.checkSelfPermission(
                this@SystemPermissionActivity,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        }

        adapter?.setList(permissions)

        // Checks the app-wide notification switch, not any single channel.
        val isNotifyEnable = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        if (isNotifyEnable){
            tv_notification_status.text = getString(R.string.opened)
            tv_notification_status.setTextColor(getColor(R.color.general_basic))
        }else{
            tv_notification_status.text = getString(R.string.unopened)
            tv_notification_status.setTextColor(getColor(R.color.general_text_secondary_one))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.system_permission)

        // The block runs only while adapter is null, so the list, the adapter and the row listener
        // are set up once; apply's receiver here is the activity.
        adapter ?: apply {

            permissions = ArrayList<PermissionItem>()

            adapter = PermissionAdapter(
                null
            )

            val manager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
            recycle_permission.layoutManager = manager

            recycle_permission.adapter = adapter
            // Every row opens the same app details settings page, whichever permission was tapped.
            adapter?.setOnItemClickListener { _, _, _ ->
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }

        tv_message.setOnClickListener {
            val intent: Intent
            // API 26 and above open the app's notification settings; older versions fall back to
            // the app details page that the permission rows use.
            if (Build.VERSION.SDK_INT >= 26) {
                intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                startActivity(intent)
            } else {
                intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }

        // The switch state is stored on every change; nothing else on this screen reads it.
        switch_button.setOnCheckedChangeListener { buttonView, isChecked ->
            SharePreferenceUtils.setSwitchIndividuation(isChecked)
        }

        tv_help.setOnClickListener {
            startActivity(Intent(this,HelpActivity::class.java))
        }

        // Set after the listener is attached; if the stored value differs from the layout default,
        // the listener fires and writes that same value back.
        switch_button.isChecked = SharePreferenceUtils.isSwitchIndividuation()
    }


    class PermissionAdapter(list: MutableList<PermissionItem>?) :
        BaseQuickAdapter<PermissionItem, BaseViewHolder>(
            R.layout.item_system_permission,
            list
        ) {

        /**
         * Allowed rows show the allowed text in the basic color, and the others show the settings
         * prompt in the secondary color. The divider is hidden only on the last row: with five
         * items, MIC at index 0 shows one and PHONE at index 4 does not.
         */
        override fun convert(helper: BaseViewHolder, item: PermissionItem) {
            helper.setText(R.id.text_title,item.title)
                ?.setText(R.id.text_description,item.desc)
                ?.setText(R.id.text_status,if (item.isOpen) R.string.allowed else R.string.permission_setting)
                ?.setTextColor(R.id.text_status,
                    if (item.isOpen) context.getColor(R.color.general_basic)
                    else context.getColor(R.color.general_text_secondary_one)
                )
                ?.setVisible(R.id.divider,data.indexOf(item) != data.size-1)
        }
    }
}
