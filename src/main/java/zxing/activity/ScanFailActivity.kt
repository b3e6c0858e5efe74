/*
 * Shows a scan-failure screen. When the view is set up, it reads the failure reason from the
 * launching intent and shows it in a non-cancelable alert. Confirming returns RESULT_OK with an
 * empty intent and closes the screen.
 */
package zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.AlertDialog
import unnamed.IntentKey

class ScanFailActivity : BaseTopActivity() {

    lateinit var mNotifyDialog: AlertDialog
    lateinit var alertText: String

    override fun getLayoutId(): Int{
        return R.layout.activity_scan_fail
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTopTitle(R.string.scan_fail_title)
        // The cast needs the extra to be present; a missing reason throws here.
        alertText = intent.getStringExtra(IntentKey.SCAN_FAIL_REASON.key) as String
        showNotifyDialog()
    }

    fun showNotifyDialog() {
        // The dialog is built once and reused on later calls.
        if (!::mNotifyDialog.isInitialized) {
            mNotifyDialog = AlertDialog(this) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        mNotifyDialog.apply {
            setCancelable(false)
            show()
            setMessage(alertText)
        }
    }
}
