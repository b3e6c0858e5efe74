/*
 * Binds scenes into grid cells four to a row, each showing the scene's icon, a shortened name and
 * a tag badge. Tag states live in a map that setTagState fills and convert reads, keyed by the
 * scene's metadata address. setTagState does not notify the adapter, so a change shows only when
 * the row is next bound.
 */
package com.telnevio.community.ui.smarthome.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.community.util.ScreenUtil
import com.telnevio.community.util.StringUtil
import unnamed.getSceneIcon

class SceneNewAdapter(list: MutableList<GHScene>?) : BaseQuickAdapter<GHScene, BaseViewHolder>
(R.layout.item_scene_main,list) {

    /**
     * Read again on each bind, from the current context: screen width minus two margins, split
     * four ways. For example, if the margin resolves to 42 px on a 1080 px screen, (1080 − 84) / 4
     * = 249.
     */
    val itemWidth: Int
        get() = (ScreenUtil.getScreenWidth(context) - 2 * context.resources.getDimensionPixelSize(R.dimen.general_fourteen)) / 4

    private val tags = HashMap<String?, String>()

    override fun convert(helper: BaseViewHolder, item: GHScene) {
        val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
        params.width = itemWidth
        helper.itemView.layoutParams = params
        val name = StringUtil.truncateToWidth(item.name, 8)

        // A scene with no metadata looks up the null key, so it shows the badge only if a tag was
        // stored under null.
        val id = tags[item.metadata?.address]
        val visible = null != id && id == "1"
        helper.setImageResource(R.id.iv_scene_icon, item.icon.getSceneIcon()).setVisible(R.id.iv_scene_tag, visible).setText(R.id.tv_scene_name, name)
    }

    fun setTagState(sceneid: String?, id: String) {
        tags.put(sceneid, id)
    }
}
