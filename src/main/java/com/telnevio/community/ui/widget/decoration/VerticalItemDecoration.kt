/*
 * Puts spacing pixels above every item of a vertical list except the first, so gaps fall only
 * between items and never before the first or after the last.
 */
package com.telnevio.community.ui.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalItemDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base call zeroes all four offsets, so the first item ends with none.
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildPosition(view)
        if(position != 0){
            // every item except the first one gets a top offset
            outRect.top = spacing
        }
    }
}
