/*
 * Shows the app's version, checks the server for a newer Android build and links to the privacy
 * and agreement pages. initView fills the version label, runs a quiet update check on open and
 * wires the buttons. The update button repeats the check with toasts. A long press on the entrance
 * image opens CsvListActivity, and the reset entry calls resetIdentifyStatus. checkUpdate stores
 * the server's answer in versionInfo, and the update dialog's callback later reads that field when
 * it hands off to checkWifiAndUpdate.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.NewUpdateDialog
import com.telnevio.community.ui.setting.old.CsvListActivity
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.checkWifiAndUpdate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AboutActivity : BaseTopActivity() {

    /**
     * This field is shared by the stream in checkUpdate and the dialog's callback. The empty
     * initial object has no versionCode, so a failed check reads as already up to date.
     */
    private var versionInfo: GHVersionInfo = GHVersionInfo()

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.text_version_value).text = "2.11.0(2504181)"
        // The badge stays hidden until checkUpdate finds a higher version code.
        findViewById<TextView>(R.id.text_new).visibility = View.INVISIBLE
        // The reset entry is only shown in the uat flavor
        findViewById<ShadowLayout>(R.id.layout_reset).visibility = if ("yingyongbao" == "uat") View.VISIBLE else View.GONE

        setTopTitle(R.string.about)

        // With isClick false, error toasts and "latest version" toasts are not shown, but the
        // badge and update dialog still appear.
        checkUpdate(false)

        findViewById<TextView>(R.id.text_update).setOnClickListener {
            checkUpdate()
        }

        findViewById<TextView>(R.id.text_policy).setOnClickListener {
            ActivityUtil.openBrowserPage(this, "https://home.vendor.example/privacy_policy/community/app-ua-cn.html", getString(R.string.privacy_policy))
        }

        findViewById<TextView>(R.id.text_agreement).setOnClickListener {

            ActivityUtil.openBrowserPage(this, "https://home.vendor.example/privacy_policy/community/app-user-privacy-cn.html", getString(R.string.user_agreement))

        }

        findViewById<ImageView>(R.id.image_entrance).setOnLongClickListener {

            startActivity(Intent(this, CsvListActivity::class.java))

            true

        }

        findViewById<TextView>(R.id.text_reset).setOnClickListener {

            // The subscribe callbacks run in this order: next, error, complete, subscribe. Loading
            // starts when the call is subscribed and ends on either error or completion.
            // bindToLifecycle disposes the call if the activity's lifecycle ends first.
            mService.resetIdentifyStatus().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {

                }, {
                    hideLoading()
                    showToast(it.message)
                }, {
                    showToast("重置成功")
                    hideLoading()
                }, {
                    showLoading()
                })

        }

    }

    private fun checkUpdate(isClick: Boolean = true) {

        // A new dialog is built on each check but only shown when a newer build exists. Its
        // callback reads versionInfo when the user taps it, not when the dialog is created.
        val dialog = NewUpdateDialog(this) {

            checkWifiAndUpdate(versionInfo, this, mService)

        }

        mService.checkLatestVersion(ClientPlatform.Android, "com.itgreal.home")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({

                // Each emission overwrites the field, and the decision waits for completion using
                // the last value.
                versionInfo = it

            }, {

                // On error the completion block never runs, so the badge keeps its previous state.
                if (isClick) {
                    showToast(it.message)
                }

            }, {

                // A missing versionCode is treated as "no newer version".
                if (versionInfo.versionCode == null) {
                    if (isClick) {
                        showToastRes(R.string.its_latest_version)
                    }
                    return@subscribe
                }

                // A code that is not a number becomes 0, which always falls into the up-to-date
                // branch. For example, "2504200" parses to 2504200, which is greater than 2504181,
                // so the dialog shows. "abc" becomes 0 and counts as latest.
                val newVi = try {versionInfo.versionCode!!.toInt()} catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                // This hard-coded build number matches the one in the version label and must
                // change with it.
                val verCode = 2504181

                if (newVi <= verCode) {

                    if (isClick) {
                        showToastRes(R.string.its_latest_version)
                    }

                    findViewById<TextView>(R.id.text_new).visibility = View.INVISIBLE

                } else {

                    findViewById<TextView>(R.id.text_new).visibility = View.VISIBLE

                    // Showing a dialog on an activity that is finishing can fail, so the dialog is
                    // skipped in that case.
                    if (!isFinishing) {
                        dialog.show()

                        // A forced update makes the dialog impossible to dismiss. This is set
                        // right after show, before the content fields are filled.
                        if (versionInfo.isForce == GHBoolEnum.Yes) {
                            dialog.setCancelable(false)
                        }

                        dialog.setVersionName(versionInfo.versionName)
                        dialog.setUpdateContent(versionInfo.updateContent)
                    }

                }

            })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_about
    }
}
