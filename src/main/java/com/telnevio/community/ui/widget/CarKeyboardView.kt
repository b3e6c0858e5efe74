/*
 * A KeyboardView for entering licence plates. It switches between a province layout and a normal
 * layout loaded from XML, and paints several keys itself over the default rendering. The switch
 * methods compare the first code of the second key in the current and target layouts, so switching
 * to the layout already shown changes nothing. provinceMode is separate from the layout and
 * decides which keys get custom text. When it is off, digit keys are redrawn; when it is on, the
 * 'O' key is redrawn. Changing the mode invalidates all keys so onDraw repaints them. Keys with
 * code -1 get a background and a hide icon, and code -2 gets the delete-key background.
 */
package com.telnevio.community.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import com.itgreal.home.R
import com.telnevio.community.util.ScreenUtil

/**
 * 车牌号键盘
 */
class CarKeyboardView(context: Context, attributeSet: AttributeSet) : KeyboardView(context, attributeSet) {

    private val provinceKeyboard = Keyboard(context, R.xml.customer_province_key_board)
    private val normalKeyboard = Keyboard(context, R.xml.customer_normal_key_board)
    private var provinceMode = true

    /**
     * 切换到正常键盘
     */
    fun showNormalKeyboard() {
        val keys: List<Keyboard.Key> = keyboard.keys
        // A keyboard with at least two keys, each having a code, must already be set on the view,
        // because keys[1].codes[0] is read directly.
        if (keys[1].codes[0] != normalKeyboard.keys[1].codes[0]) {
            keyboard = normalKeyboard
        }
    }

    /**
     * 切换到省份键盘
     */
    fun showProvinceKeyboard() {
        val keys: List<Keyboard.Key> = keyboard.keys
        if (keys[1].codes[0] != provinceKeyboard.keys[1].codes[0]) {
            keyboard = provinceKeyboard
        }
    }

    fun enableProvinceMode() {
        provinceMode = true
        invalidateAllKeys()
    }

    fun enableDigitMode() {
        provinceMode = false
        invalidateAllKeys()
    }

    /**
     * A Paint and drawables are created on every draw, and this annotation silences the lint
     * warning about allocating in onDraw.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Custom painting is skipped when there is no keyboard or it has no keys. The default
        // rendering from super has already run.
        val keyboard = keyboard ?: return
        val keys = keyboard.keys ?: return
        if (keys.isEmpty()) return
        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        paint.isAntiAlias = true

        for (key in keys) {
            if (key.codes[0] == -1) {
                // 绘制键盘背景色
                paint.color = context.applicationContext.getColor(R.color.custom_keyboard_background_color)
                canvas?.drawRect(
                    key.x.toFloat(),
                    key.y.toFloat(),
                    (key.x + key.width).toFloat(),
                    (key.y + key.height).toFloat(),
                    paint
                )
                context.applicationContext.getDrawable(R.drawable.ic_hide_keyboard)?.let { drawable ->
                    canvas?.let {
                        // The icon is a square as wide as the key, centered vertically. For
                        // example, with a key width of 80 and height of 120, the offset is (120 -
                        // 80) / 2 = 20, so the icon spans y + 20 to y + 100.
                        drawable.setBounds(
                            key.x,
                            key.y + (key.height - key.width) / 2,
                            key.x + key.width,
                            key.y + key.width + (key.height - key.width) / 2
                        )
                        drawable.draw(it)
                    }
                }
            }
            if (key.codes[0] == -2) {
                canvas?.let {
                    val drawable = context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_delete_key)
                    drawable?.setBounds(
                        key.x,
                        key.y,
                        key.x + key.width,
                        key.y + key.height
                    )
                    drawable?.draw(it)
                }
            }
            // Codes 48..57 are the ASCII digits '0' to '9'. Each one is covered with a white
            // rectangle and its label is redrawn at 18sp. A key without a label skips the rest of
            // its drawing through the continue.
            if (key.codes[0] in 48..57 && !provinceMode) {
                (key.label ?: continue)
                paint.color = context.applicationContext.getColor(R.color.white)
                val rect = Rect(key.x, key.y, key.x + key.width, key.y + key.height)
                canvas?.drawRect(rect, paint)
                paint.textSize = ScreenUtil.sp2px(context.applicationContext, 18f)
                paint.color = context.applicationContext.getColor(R.color.general_text_secondary_one)
                val fontMetrics = paint.fontMetrics
                val paddingRect = Rect(0, 0, 0, 0)
                context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_key)
                    ?.getPadding(paddingRect)
                // The baseline puts the text's vertical middle at the rect's center, then lifts it
                // by half the key drawable's bottom padding. For example, with top 0, bottom 100,
                // font top -40 and bottom 10: (100 - 10 + 40) / 2 = 65, and with a bottom padding
                // of 8 the result is 61.
                val baseLineY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 -
                        paddingRect.bottom / 2
                paint.textAlign = Paint.Align.CENTER
                canvas?.drawText(key.label.toString(), rect.centerX().toFloat(), baseLineY, paint)
            }
            // Same repaint as the digit branch, but for the key whose code is 'O', only in
            // province mode, and at 18.5sp.
            if (key.codes[0].toChar() == 'O' && provinceMode) {
                (key.label ?: continue)
                paint.color = context.applicationContext.getColor(R.color.white)
                val rect = Rect(key.x, key.y, key.x + key.width, key.y + key.height)
                canvas?.drawRect(rect, paint)
                paint.textSize = ScreenUtil.sp2px(context.applicationContext, 18.5f)
                paint.color = context.applicationContext.getColor(R.color.general_text_secondary_one)
                val fontMetrics = paint.fontMetrics
                val paddingRect = Rect(0, 0, 0, 0)
                context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_key)
                    ?.getPadding(paddingRect)
                val baseLineY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 -
                        paddingRect.bottom / 2
                paint.textAlign = Paint.Align.CENTER
                canvas?.drawText(key.label.toString(), rect.centerX().toFloat(), baseLineY, paint)
            }
        }
    }
}
