/*
 * Lets the user pick one scene icon from a fixed list of ten scene types shown in a four-column
 * grid, then hands the choice back to the caller. The caller passes the current GHSceneType under
 * the "icon" extra, and the adapter shows a check mark on that cell. A tap moves the mark and
 * redraws the grid. The toolbar's right button returns the selected type under the same "icon" key
 * with RESULT_OK and closes the screen. Views are looked up through a small map cache, so the grid
 * is searched for only once.
 */
package com.telnevio.community.ui.smarthome.scene

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.ScreenUtil
import unnamed.getSceneIcon

class SetSceneIconActivity : BaseTopActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_set_scene_icon
    }

    private val sceneTypes = mutableListOf(
        GHSceneType.AtHome,
        GHSceneType.OffHome,
        GHSceneType.Sleep,
        GHSceneType.Meeting,
        GHSceneType.Food,
        GHSceneType.Media,
        GHSceneType.GetUp,
        GHSceneType.Play,
        GHSceneType.Read,
        GHSceneType.Other
    )

    override fun initView(savedInstanceState: Bundle?) {
        setRightText(R.string.save)
        setTopTitle(R.string.customize_scene)
        val gridLayoutManager = GridLayoutManager(this, 4)
        // The left padding is one fifth of the width left over after 268dp, plus 8dp. For example,
        // at density 3 on a 1080px screen: (1080 - 804) / 5 = 55.2, plus 24 gives 79.2, which
        // truncates to 79px. The other three sides get a plain 8dp.
        val scrollPadding = ((ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(this, 268f)) / 5f + ScreenUtil.dp2px(
            this,
            8f
        )).toInt()
        (findCachedView(id.icons_grid_layout) as RecyclerView).setPadding(
            scrollPadding,
            ScreenUtil.dp2px(this, 8f),
            ScreenUtil.dp2px(this, 8f),
            ScreenUtil.dp2px(this, 8f)
        )
        (findCachedView(id.icons_grid_layout) as RecyclerView).layoutManager = gridLayoutManager
        val gridAdapter = IconGridAdapter(sceneTypes)
        gridAdapter.setOnItemClickListener { _, _, position ->
            val iconItem = gridAdapter.getItem(position)!!
            gridAdapter.selectedIcon = iconItem
            // A full refresh is needed because both the previously checked cell and the newly
            // tapped one change their check mark.
            gridAdapter.notifyDataSetChanged()
        }
        // The caller must supply this extra. If it is missing or holds another type, this non-null
        // cast throws.
        gridAdapter.selectedIcon = intent.getSerializableExtra("icon") as GHSceneType

        (findCachedView(id.icons_grid_layout) as RecyclerView).adapter = gridAdapter

    }

    override fun onRightClick() {
        val intent = Intent()
        intent.putExtra(
            "icon",
            ((findCachedView(id.icons_grid_layout) as RecyclerView).adapter as IconGridAdapter).selectedIcon
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    class IconGridAdapter(data: MutableList<GHSceneType>) :
        BaseQuickAdapter<GHSceneType, BaseViewHolder>(R.layout.item_scene_icon, data) {

        /**
         * Holds Other only until initView overwrites it with the caller's value. convert compares
         * each item against it to show the check mark.
         */
        var selectedIcon: GHSceneType = GHSceneType.Other

        override fun convert(helper: BaseViewHolder, item: GHSceneType) {
            helper.setImageResource(R.id.scene_icon_item, item.getSceneIcon())
                .setVisible(R.id.iv_checked, item == selectedIcon)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A lookup that returns null is not stored, so a view that is absent now is searched for again
     * on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

}
