/*
 * A text view that centres its start drawable and text together horizontally and can force one
 * size on all four compound drawables. The constructor reads drawables and a width and height from
 * styled attributes, then hands the drawables to setCompoundDrawables, which sizes them. onDraw
 * measures the widest text line plus the start drawable and its gap, and adds half the spare width
 * to each side padding before drawing.
 */
package com.telnevio.community.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telnevio.community.R;

public class DrawableTextView extends AppCompatTextView {

    /**
     * Both must be non-zero for setCompoundDrawables to resize anything; they stay 0 when the
     * attributes are absent.
     */
    public int drawableWidth;
    public int drawableHeight;

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override public void onDraw(Canvas canvas) {
        // Space inside the side paddings; because onDraw enlarges those paddings, this value
        // shrinks on later draws.
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        float contentContainerWidth = 0;
        Layout layout = getLayout();
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); ++i) {
                // The largest line right edge is the width the text uses; with no layout yet it
                // stays 0.
                contentContainerWidth = Math.max(contentContainerWidth, layout.getLineRight(i));
            }
        }

        Drawable start = getCompoundDrawables()[0];
        int startDrawableWidth = start != null ? start.getIntrinsicWidth() : 0;
        // The gap counts only when there is both text and a start drawable.
        int startDrawablePadding = (contentContainerWidth > 0 && start != null) ? getCompoundDrawablePadding() : 0;

        // Example: width 200, no padding, text 100, drawable 24, gap 8 gives 34, added on left and
        // right. Top and bottom padding are reset to 0.
        int remWidth = (int)((contentWidth - (contentContainerWidth + startDrawableWidth + startDrawablePadding)) / 2);
        // Only spare room is shared out; a negative remainder would lower the padding again on
        // every draw and never settle.
        if (remWidth > 0) {
            setPadding(getPaddingLeft() + remWidth, 0, getPaddingRight() + remWidth, 0);
        }

        super.onDraw(canvas);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        // Every given drawable gets the same bounds from the origin, whatever its intrinsic size;
        // null slots are skipped.
        if (drawableHeight != 0 && drawableWidth != 0) {
            if (start != null) {
                start.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (end != null) {
                end.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (top != null) {
                top.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (bottom != null) {
                bottom.setBounds(0, 0, drawableWidth, drawableHeight);
            }
        }

        super.setCompoundDrawables(start, top, end, bottom);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getIndex returns only attributes that are actually set, so absent ones leave their slots
        // null and the sizes at 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        int indexCount = ta.getIndexCount();

        Drawable startDrawable = null, topDrawable = null, endDrawable = null, bottomDrawable = null;

        // 按属性下标读取四个方向的图片及图片尺寸
        for (int i = 0; i < indexCount; ++i) {
            // Index to slot: 2 start, 4 top, 3 end, 0 bottom, 5 width, 1 height.
            switch (ta.getIndex(i)) {
                case 2:
                    startDrawable = ta.getDrawable(ta.getIndex(i));
                    break;
                case 4:
                    topDrawable = ta.getDrawable(ta.getIndex(i));
                    break;
                case 3:
                    endDrawable = ta.getDrawable(ta.getIndex(i));
                    break;
                case 0:
                    bottomDrawable = ta.getDrawable(ta.getIndex(i));
                    break;
                case 5:
                    drawableWidth = ta.getDimensionPixelSize(ta.getIndex(i), 0);
                    break;
                case 1:
                    drawableHeight = ta.getDimensionPixelSize(ta.getIndex(i), 0);
            }
        }
        ta.recycle();

        // Runs after the loop, so the width and height are already set when the drawables are
        // sized.
        setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable);
    }
}
