package com.telnevio.community.ui.smarthome.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.community.util.ScreenUtil
import unnamed.AppContextHolder
import unnamed.getSceneIcon

class SceneAdapter(list: MutableList<GHScene>?) : BaseQuickAdapter<GHScene, BaseViewHolder>
(R.layout.item_aihome_scene,list) {
    /**
     * Computed once, two per row: screen width minus two margins, halved. For example, (1080 −
     * 2·66) / 2 = 474. This throws if AppContextHolder.appContext is null when the adapter is built.
     */
    val itemWidth: Int = (ScreenUtil.getScreenWidth(AppContextHolder.appContext) - 2 * AppContextHolder.appContext!!.resources.getDimensionPixelSize(R.dimen.general_twenty_two)) / 2

    /**
     * Keyed by scene address. A null key applies to every scene without metadata.
     */
    private val tags = HashMap<String?, String>()

    override fun convert(helper: BaseViewHolder, item: GHScene) {
        val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
        params.width = itemWidth
        // Keeps a fixed 166:54 shape with integer division, so a width of 474 gives a height of
        // 154.
        params.height = itemWidth * 54 / 166
        helper.itemView.layoutParams = params
        // The tag is shown only when the scene's address is marked with "1"
        val id = tags[item.metadata?.address]
        val visible = null != id && id == "1"
        helper.setImageResource(R.id.image_scene, item.icon.getSceneIcon()).setVisible(R.id.image_tag, visible).setText(R.id.text_scene, item.name)
    }

    /**
     * Only stores the value. Rows show it after the caller notifies the adapter.
     */
    fun setTagState(sceneid: String?, id: String) {
        tags.put(sceneid, id)
    }

    /**
     * BRVAH 3 skips the refresh when handed the list it already shows; the zone page refills that
     * same list and hands it back, so the rows are always refreshed here.
     */
    override fun setNewData(data: MutableList<GHScene>?) {
        super.setNewData(data)
        notifyDataSetChanged()
    }
}
