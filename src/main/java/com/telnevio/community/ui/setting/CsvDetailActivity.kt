/*
 * Shows the text of one log file. The File arrives as the IntentKey.VALUE extra and is read line
 * by line on ThreadManager's pool. The collected text is posted back to the UI thread and put into
 * a scrollable TextView. logFile is set in initFromIntent before the read is queued, and the
 * background task depends on that.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.aliyun.utils.ThreadManager
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.IntentKey

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class CsvDetailActivity : BaseTopActivity() {

    lateinit var logFile: File

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("日志详情")
        initFromIntent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_csv
    }

    private fun initFromIntent() {
        (getCachedView(com.telnevio.community.R.id.text_csv) as TextView).movementMethod = ScrollingMovementMethod.getInstance()
        // The cast throws if the extra is missing or is not a File.
        logFile = intent.getSerializableExtra(IntentKey.VALUE.key) as File
        ThreadManager.threadPool.execute {
            readLogFile()
        }
    }

    private fun readLogFile() {
        val cSb = StringBuilder()
        try {
            val br = BufferedReader(FileReader(logFile))
            var line: String?
            while (null != (br.readLine().also { line = it })) {
                cSb.append(line).append("\n")
            }
            br.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The text comes from a pool thread, but the TextView may only be changed on the UI
        // thread.
        runOnUiThread {
            showLogContent(cSb)
        }
    }

    private fun showLogContent(cSb: StringBuilder) {
        (getCachedView(com.telnevio.community.R.id.text_csv) as TextView).text = cSb.toString()
    }

    private val viewCache = mutableMapOf<Int, View>()
    private fun getCachedView(resId: Int): View? {
        return viewCache[resId]
            ?: findViewById<View?>(resId)?.also {
                viewCache[resId] = it
            }
    }
}
