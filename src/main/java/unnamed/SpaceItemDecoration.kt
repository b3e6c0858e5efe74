package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves `space` pixels after every item but the last: to its right for HORIZONTAL (the default),
 * below it for VERTICAL.
 */
class SpaceItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val orientation: Int = RecyclerView.HORIZONTAL,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
            return
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.bottom = space
        } else {
            outRect.right = space
        }
    }
}
