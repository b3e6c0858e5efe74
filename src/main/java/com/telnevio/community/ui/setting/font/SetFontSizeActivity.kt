/*
 * Lets the user pick one of two font scales from a list, previews the pick on the list rows and on
 * a tips text, and writes it to preferences only when leaving the screen. The pending choice lives
 * in fontScale, which starts from the saved value. A row tap changes it and redraws the adapter,
 * whose convert reads the same field. The confirm button asks through a dialog before saving,
 * while the back action saves without asking. Both paths save and return RESULT_OK only when the
 * pending scale differs from the stored one; otherwise they just finish.
 */
package com.telnevio.community.ui.setting.font

import android.os.Bundle
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.R.id as communityId
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import unnamed.ConfirmCallback
import unnamed.FontModel
import unnamed.RequestCode

class SetFontSizeActivity : BaseTopActivity() {

    private val fontSizes = ArrayList<FontModel>()
    private val adapter = FontSizeAdapter(fontSizes)

    /**
     * Pending, unsaved choice, set when the activity object is built. Each exit path compares it
     * with the stored value to decide whether anything needs saving.
     */
    private var fontScale = readSavedFontScale()

    override fun beforeInit(savedInstanceState: Bundle?) {
        super.beforeInit(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_font_size
    }

    fun getMenuId(): Int {
        return 0
    }

    /**
     * Unlike the confirm button, leaving this way saves a changed scale at once, with no dialog.
     */
    override fun onBackAction(arg: Int) {
        if (fontScale != readSavedFontScale()) {
            SharePreferenceUtils.setFontScale(fontScale)
            setResult(RESULT_OK); finish()
        } else {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setupViews()
        setupFontSizeData()
        setupConfirmButton()
    }

    private fun setupConfirmButton() {
        val btnAction = findViewById<AppCompatButton>(communityId.btn_set_font_size_action)
        btnAction.setOnClickListener {
            // The stored value is read fresh on every click, so the comparison is always against
            // what is actually persisted.
            val scale = readSavedFontScale()
            if (fontScale != scale) {
                // The dialog is built once and reused on later clicks. Its callback reads
                // fontScale when confirmed, so it saves the latest pick rather than the one
                // current when the dialog was created.
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, object : ConfirmCallback<String> {
                        override fun onConfirm(requestCode: RequestCode, data: String?) {
                            SharePreferenceUtils.setFontScale(fontScale)
                            setResult(RESULT_OK); finish()
                        }
                    }, RequestCode.COMMON)
                }

                confirmDialog?.show()
                confirmDialog?.setMessage(R.string.dialog_set_font_size_tips)
                confirmDialog?.setConfirmText(R.string.sure)
            } else {
                finish()
            }
        }
    }

    private fun setupViews() {
        setupTitle()
        setupFontSizeList()
    }

    private fun setupFontSizeList(){
        setupRecyclerView()
    }

    private fun setupTitle() {
        setTopTitle(R.string.font_size)
    }

    private fun setupFontSizeData() {
        loadFontSizeItems()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


        val rv = findViewById<RecyclerView>(communityId.rv_set_font_size_list)
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter?.getItem(position) as FontModel

            // Tapping the row that is already selected does nothing.
            if (fontScale != model.scale) {
                fontScale = model.scale

                // A full refresh is needed because every row's text size and check mark depend on
                // fontScale, not only the tapped row.
                this@SetFontSizeActivity.adapter.notifyDataSetChanged()

                val textView = findViewById<AppCompatTextView>(communityId.tv_set_font_size_tips)
                // The general_twelve dimension in pixels is multiplied by the pick, so choosing
                // 1.25 makes the tips text a quarter larger, and choosing 1.00 restores it.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.general_twelve) * fontScale)
            }
        }
    }

    private fun readSavedFontScale(): Float {
        return SharePreferenceUtils.getFontScale()
    }

    /**
     * Clearing first keeps repeated calls from duplicating rows. Selection is matched with ==, so
     * a check mark shows only when the stored scale is exactly 1.00F or 1.25F.
     */
    private fun loadFontSizeItems() {
        fontSizes.clear()

        var fontModel = FontModel(getString(R.string.normal), 1.00F)
        fontSizes.add(fontModel)
        fontModel = FontModel(getString(R.string.big), 1.25F)
        fontSizes.add(fontModel)

        adapter.setList(fontSizes)
    }


    /**
     * Font Size Adapter
     */
    inner class FontSizeAdapter(list: MutableList<FontModel>)
        : BaseQuickAdapter<FontModel, BaseViewHolder>(R.layout.item_font_size, list) {

        /**
         * Row text is the general_fourteen dimension times the pending scale, and the check mark
         * shows where item.scale equals fontScale. With two rows, position 1 equals data.size - 1,
         * so only the last row hides its divider.
         */
        override fun convert(helper: BaseViewHolder, item: FontModel) {

            val tv = helper.getView<AppCompatTextView>(R.id.tv_font_size_name)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.general_fourteen) * fontScale)

            helper.setText(R.id.tv_font_size_name, item.name)
                    .setVisible(R.id.iv_font_size_selected, fontScale == item.scale)
                    .setVisible(R.id.view_font_size_line,   helper.layoutPosition != data.size - 1)
        }
    }

}
