/*
 * Lists the files in the app's external "logger" files directory and opens CsvDetailActivity for
 * the tapped file. initList builds the adapter, the vertical layout manager and the click listener
 * in one pass. On later calls adapter is already set, so the method does nothing. The directory is
 * read only once, so files written afterwards appear only in a new instance of the activity.
 */
package com.telnevio.community.ui.setting.old

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity

import java.io.File

import unnamed.IntentKey

class CsvListActivity : BaseTopActivity() {
    var adapter: CsvFileAdapter? = null
    var logFiles: List<File>? = null
    var logDir: File? = null
    override fun getLayoutId(): Int = R.layout.activity_list

    fun initList() {
        if (adapter == null) {
            // getExternalFilesDir may return null and listFiles returns null for a missing
            // directory; either way the adapter receives a null list.
            logDir = this.getExternalFilesDir("logger")
            // File.listFiles guarantees no order, so rows appear in whatever order the file system
            // returns them.
            logFiles = logDir?.listFiles()?.toList()
            adapter = CsvFileAdapter(logFiles?.toMutableList())
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(id.recycle_list).layoutManager = layoutManager
            findViewById<RecyclerView>(id.recycle_list).adapter = adapter
            adapter?.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(this@CsvListActivity, CsvDetailActivity::class.java)
                // The outer property is named explicitly because the lambda's own adapter
                // parameter shadows it; the File is sent as a Serializable extra.
                intent.putExtra(IntentKey.VALUE.key, this@CsvListActivity.adapter?.getItem(position))
                startActivity(intent)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("日志列表")
        initList()
        initPlaceholder()
    }
    
    fun initPlaceholder() {

    }

    /**
     * Each row shows only the file's name.
     */
    class CsvFileAdapter(logFiles: MutableList<File>?) : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_csv, logFiles) {

        public override fun convert(helper: BaseViewHolder, item: File) {
            helper.setText(R.id.text_name, item.name)
        }
    }
}
