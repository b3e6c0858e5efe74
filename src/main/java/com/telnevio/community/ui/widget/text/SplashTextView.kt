/*
 * A TextView whose text is painted through a horizontal colour gradient that slides across it.
 * onSizeChanged builds the gradient on the view's own text paint once the width is known. onDraw
 * then shifts the gradient by a fifth of the width per frame and schedules the next frame 100 ms
 * later, so the sweep keeps looping while the view is drawn.
 */
package com.telnevio.community.ui.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 闪光文字动画的TextView
 */
class SplashTextView : AppCompatTextView {
    private var paint: TextPaint? = null
    private var gradient: LinearGradient? = null
    private var offsetX = 0
    private var viewWidth = 0
    private var matrix: Matrix? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing animates until onSizeChanged has seen a positive width.
        if (matrix != null) {
            offsetX += viewWidth / 5
            // With a width of 500, the offset runs 100, 200, and so on up to 500. The next step,
            // 600, exceeds the width and jumps to -500, so the band comes back in from the left.
            if (offsetX > viewWidth) {
                offsetX = -viewWidth
            }
            matrix!!.setTranslate(offsetX.toFloat(), 0f)
            gradient?.setLocalMatrix(matrix)
            postInvalidateDelayed(100)
        }
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = measuredWidth
        if (viewWidth > 0) {
            paint = getPaint()
            // CLAMP extends the end colours beyond the gradient's span, and the matching first and
            // last stops keep the shifted edges seamless.
            gradient = LinearGradient(0f, 0f, viewWidth.toFloat(), 0f, intArrayOf(-0xffff01, -0x10000,
                -0xffff01),
                null, Shader.TileMode.CLAMP)
            paint?.shader = gradient
            matrix = Matrix()
        }
    }
}
