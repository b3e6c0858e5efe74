package com.telnevio.community.ui.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same margin around every cell of a grid: horizontal pixels left and right, vertical pixels
 * above and below (negative values pull the cells' shadows together). spanCount is the grid's
 * column count.
 */
class GridNewItemDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (spanCount <= 0 || parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) return
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}
