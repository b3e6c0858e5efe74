/*
 * Displays the full text of one log file passed in the launching intent. initView sets the title
 * and calls loadLogView. That method reads the file line by line on a ThreadManager pool thread,
 * then posts the collected text to the TextView on the UI thread. ScrollingMovementMethod lets the
 * TextView scroll long logs on its own.
 */
package com.telnevio.community.ui.setting.old

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import com.aliyun.utils.ThreadManager
import com.itgreal.home.R
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import unnamed.IntentKey

class CsvDetailActivity : BaseTopActivity() {
    lateinit var logFile: File

    override fun getLayoutId(): Int = R.layout.activity_csv

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("日志详情")
        loadLogView()
    }

    fun loadLogView() {
        findViewById<TextView>(id.text_csv).movementMethod = ScrollingMovementMethod.getInstance()
        // The file arrives as a Serializable extra under IntentKey.VALUE, as CsvListActivity puts
        // it on an item click.
        logFile = intent.getSerializableExtra(IntentKey.VALUE.key) as File

        ThreadManager.threadPool.execute{
            val stringBuilder = StringBuilder()
            try {
                val reader = BufferedReader(FileReader(logFile))
                var line: String? = ""
                // readLine strips line endings and returns null at end of file, so each line is
                // re-terminated with a newline.
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line).append("\n")
                }
                reader.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // On a read error the text read so far is still shown, followed by the error
                // description.
                stringBuilder.append("\n读取日志失败: ").append(e.toString())
            }

            this.runOnUiThread {
                findViewById<TextView>(id.text_csv).text = stringBuilder.toString()
            }
        }

    }
}
