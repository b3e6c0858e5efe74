/*
 * A vertical index bar that draws 27 entries, '#' followed by A to Z, and reports which entry the
 * finger is over. onMeasure splits the height, minus top and bottom padding, into 27 equal integer
 * rows. onDraw draws each entry centered horizontally and highlights the one at mSelectItem.
 * Touches map the y position to a row index clamped to 0..26, and the listener is told only when
 * the index changes.
 */
package com.telnevio.community.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.itgreal.home.R
import com.telnevio.community.util.ScreenUtil
import kotlin.math.roundToInt

/**
 * 切换字母导航条
 */
class GuideLineView
/**
 * The two-argument constructor below passes -1 for both the default style attribute and the style
 * resource.
 */
constructor(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : View(context, set, defStyleAttr, defStyleRes) {
    /**
     * 默认字母高度
     */
    private var letterHeight = 0

    /**
     * 文本画笔
     */
    private val letterPaint: Paint = Paint()

    /**
     * 触发监听
     */
    var listener: GuideLetterChangeListener? = null

    /**
     * 默认字母栏宽度
     */
    private val defaultBarWidth = ScreenUtil.dp2px(context, 24f)

    /**
     * 默认上下间距
     */
    private val defaultBarPadding = ScreenUtil.dp2px(context, 20f)

    /**
     * 指示块
     */
    private var barBounds: RectF? = null

    /**
     * 设置字母栏宽度
     */
    var mBarWidth = defaultBarWidth

    /**
     * 设置字母栏与顶部和底部的间距
     */
    var mBarPadding = defaultBarPadding

    /**
     * 被选中字母
     */
    var mSelectItem = 0
        set(value) {
            // Every assignment, including the ones in dispatchTouchEvent, triggers a redraw.
            field = value
            invalidate() // 重绘界面。
        }

    /**
     * 绘制字母（设置字母papaer大小和字母的个数）
     */
    fun drawLetters(canvas: Canvas?, paper: Paint) {
        paper.textSize = resources.getDimension(R.dimen.general_text_ten)
        paper.isAntiAlias = true

        // 将字体居中
        paper.textAlign = Paint.Align.CENTER

        // 计算基准点
        var toY: Int = mBarPadding + letterHeight / 2
        // The start value is the middle of the first row, and this adjustment moves it to the
        // baseline that centers the glyph. One row is then subtracted because the loop adds a row
        // before each draw. For example, with padding 60, a row of 30, font top -12 and bottom 3:
        // 75 + 7 - 3 = 79, then 49, so the first entry is drawn at 79.
        val fontMetrics: Paint.FontMetricsInt = paper.fontMetricsInt
        toY += (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        toY -= letterHeight

        for (index in 0..26) {
            if (mSelectItem == index) {
                paper.color = resources.getColor(R.color.general_basic)
            } else {
                paper.color = resources.getColor(R.color.general_sub_title)
            }
            // Index 0 is '#', and index i from 1 to 26 is the letter at code 64 + i, so 1 is 'A'
            // and 26 is 'Z'.
            val letter: Char = if (index == 0) '#' else (index-1 + 65).toChar()
            toY += letterHeight
            canvas?.drawText(letter.toString(), width / 2.0f, toY.toFloat(), paper)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Every event, of any action, is consumed, so the view keeps receiving the whole gesture.
        if (event == null) return true
        val prevIndex = mSelectItem
        // The row index is truncated and clamped to 0..26. For example, with padding 60,
        // letterHeight 30 and y 140, (140 - 60) / 30 = 2.67, which truncates to 2, giving 'B'.
        mSelectItem = ((event.y - mBarPadding) / letterHeight).toInt()
        // Before the first measure letterHeight is 0. Float division then gives an infinite value
        // that converts to the largest or smallest Int, and these clamps bring it back to 26 or 0.
        if (mSelectItem < 0) {
            mSelectItem = 0
        }
        if (mSelectItem > 26) {
            mSelectItem = 26
        }
        if (prevIndex != mSelectItem) {
            listener?.onLetterChanged(mSelectItem)
            invalidate()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLetters(canvas, letterPaint)
    }

    // Row height uses integer division, so leftover pixels gather at the bottom. For example, a
    // height of 900 with padding 60 gives 780 / 27 = 28px per row, leaving 24px unused.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (barBounds == null) {
            barBounds = RectF()
        }
        // 计算指示区域
        barBounds?.set((measuredWidth - mBarWidth - mBarPadding).toFloat(),
                mBarPadding.toFloat(),
                (measuredWidth - mBarPadding).toFloat(),
                (measuredHeight - mBarPadding).toFloat())
        // 计算字母高度
        letterHeight = (measuredHeight - mBarPadding * 2) / 27
    }

    fun setGuideLetterChangeListener(listener: GuideLetterChangeListener) {
        this.listener = listener
    }

    interface GuideLetterChangeListener {
        fun onLetterChanged(index: Int)
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, -1, -1)
}
