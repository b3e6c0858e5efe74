package com.telnevio.community.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that draws a soft shadow behind its child (a button, a card). The shadow is shown while
 * the layout is enabled (setEnable) and takes the shadow colour.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    private val radius = 8 * density
    private val blur = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var shadowColor = Color.argb(51, 0, 0, 0)
    private var shadowOn = true

    init {
        setWillNotDraw(false)
        // setShadowLayer is drawn only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        updatePaint()
    }

    fun setEnable(enable: Boolean) {
        shadowOn = enable
        invalidate()
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
        updatePaint()
        invalidate()
    }

    private fun updatePaint() {
        paint.color = Color.TRANSPARENT
        paint.setShadowLayer(blur, 0f, blur / 2, shadowColor)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val child = if (childCount > 0) getChildAt(0) else null
        if (shadowOn && child != null && child.visibility == VISIBLE) {
            rect.set(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
        super.dispatchDraw(canvas)
    }
}
