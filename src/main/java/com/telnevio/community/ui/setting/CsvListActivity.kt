/*
 * Lists the files in the app's external "logger" directory and opens CsvDetailActivity for a
 * tapped file, passing the File as the IntentKey.VALUE extra. setupList runs its body only while
 * adapter is null. It gives the RecyclerView a vertical LinearLayoutManager and a CsvFileAdapter
 * that shows each file's name. onListLoaded has an empty body.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.IntentKey

import java.io.File

class CsvListActivity : BaseTopActivity() {

    private var logDir: File? = null
    private var files: MutableList<File>? = null

    private var adapter: CsvFileAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle("日志列表")
        setupList()
        onListLoaded()
    }

    fun onListLoaded() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    private fun setupList() {
        if (adapter == null) {
            // getExternalFilesDir can return null when external storage is unavailable; the safe
            // calls then leave files null.
            logDir = getExternalFilesDir("logger")
            // listFiles guarantees no order, so files appear in whatever order the file system
            // returns them.
            files = logDir?.listFiles()?.toMutableList()
            adapter = CsvFileAdapter(files)
            val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            (getCachedView(com.telnevio.community.R.id.recycle_list) as RecyclerView).layoutManager = llm
            (getCachedView(com.telnevio.community.R.id.recycle_list) as RecyclerView).adapter = adapter
            // The lambda's adapter parameter shadows the field; onLogItemClick reads the field
            // through this.adapter.
            adapter?.setOnItemClickListener { adapter, view, position ->
                onLogItemClick(adapter, view, position)
            }
        }
    }

    fun onLogItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent(this@CsvListActivity, CsvDetailActivity::class.java)
        // File is Serializable, so it can travel as an extra; CsvDetailActivity casts it back with
        // getSerializableExtra.
        intent.putExtra(IntentKey.VALUE.key, this.adapter?.getItem(position) as File?)
        startActivity(intent)
    }

    class CsvFileAdapter(fileList: MutableList<File>?) : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_csv, fileList) {
        override fun convert(helper: BaseViewHolder, item: File) {
            helper.setText(R.id.text_name, item.getName())
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns a cached view, or finds and stores it; a missing id gives null and is looked up
     * again on the next call.
     */
    fun getCachedView(resId: Int): View? {
        return viewCache[resId]
            ?: findViewById<View?>(resId)?.also {
                viewCache[resId] = it
            }
    }
}
