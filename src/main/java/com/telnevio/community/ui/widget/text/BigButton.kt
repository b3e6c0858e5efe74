/*
 * A button inflated from XML that reads an optional bigTextSize dimension. On each draw, if the
 * stored font scale is exactly 1.25, it switches its text to that pixel size. A value of 0 means
 * the attribute was not set, and the normal size is kept.
 */
package com.telnevio.community.ui.widget.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.R

class BigButton : AppCompatButton {
    var bigTextSize: Float? = null

    /**
     * Acts as the "not set" marker and is also the default passed to getDimension.
     */
    private val mDefaultTextSizeBig: Float
        get() = 0F

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BigButton, defStyle, 0)
        try {
            // getDimension returns pixels, which matches the COMPLEX_UNIT_PX unit used in onDraw.
            bigTextSize = ta.getDimension(R.styleable.BigButton_bigTextSize, mDefaultTextSizeBig)
        } finally {
            ta.recycle()
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        loadAttributes(context, attrs, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val fontScale = SharePreferenceUtils.getFontScale()
        if (fontScale != 1.0f && fontScale == 1.25f) {
            if (bigTextSize != null && bigTextSize != mDefaultTextSizeBig) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize!!)
            }
        }
    }


}
