/*
 * Draws section headings for a RecyclerView backed by PhoneZoneNumAdapter. getItemOffsets leaves
 * space above the first item of each group and pulls the other items up. onDrawOver then paints a
 * heading into the gap above each visible boundary row: a fixed label for position 0, and the
 * capital first letter of the pinyin for later groups. Both methods use the adapter's
 * isGroupBoundary, so the gaps and the headings stay in step.
 */
package com.telnevio.community.ui.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State
import com.telnevio.community.ui.login.adapter.PhoneZoneNumAdapter
import com.telnevio.community.util.ScreenUtil
import java.util.Locale

class PhoneZoneNumItemDecoration(private val context: Context) : ItemDecoration() {
    private val paint = Paint()
    private var textHeight = 0
    private var textBaseline = 0

    init {
        paint.textSize = ScreenUtil.sp2px(context, 14F).toFloat() //字号
        paint.color = Color.BLACK
        paint.isAntiAlias = true
        val fontMetrics = paint.fontMetricsInt
        // textHeight is the full glyph box, and textBaseline shifts a vertical centre down to the
        // baseline. For example, top -19 and bottom 5 give a height of 24 and a baseline of 12 - 5
        // = 7.
        textHeight = fontMetrics.bottom - fontMetrics.top
        textBaseline = textHeight / 2 - fontMetrics.bottom
    }

    override fun getItemOffsets(outRect: Rect, i: Int, recyclerView: RecyclerView) {
        super.getItemOffsets(outRect, i, recyclerView)
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
        super.onDraw(c, parent, state)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
        super.onDrawOver(c, parent, state)
        // The cast throws ClassCastException if any other adapter is attached.
        val adapter = parent.adapter as PhoneZoneNumAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Position 0 gets its label whatever isGroupBoundary says. Each heading starts 33dp in
            // from the child's left edge and is centred in a 20dp band that ends at the child's
            // top.
            if (position == 0) {
                c.drawText("常用",
                    (child.left + ScreenUtil.dp2px(context, 33f)).toFloat(),
                    (child.top - ScreenUtil.dp2px(context, 20f) / 2 + textBaseline).toFloat(), paint)
            } else if (adapter.isGroupBoundary(position)) {
                val s = adapter.data[position].pinyin
                // A null pinyin falls back to "?", so a heading is still drawn.
                val cs = s?.uppercase(Locale.getDefault())?:"?"
                val index = cs.toCharArray()[0]
                c.drawText(index.toString(), (child.left + ScreenUtil.dp2px(context, 33f)).toFloat(),
                    (child.top - ScreenUtil.dp2px(context, 20f) / 2 + textBaseline).toFloat(), paint)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as PhoneZoneNumAdapter
        if (adapter.isGroupBoundary(itemPosition)) { //分组首项顶部留出字母标题的空间
            outRect.top = ScreenUtil.dp2px(context, 15f)
        } else {
            // Items that do not start a group get a negative top offset, which moves them 14dp
            // closer to the row above.
            outRect.top = ScreenUtil.dp2px(context, -14f)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView) {
        super.onDraw(c, parent)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        super.onDrawOver(c, parent)
    }
}
