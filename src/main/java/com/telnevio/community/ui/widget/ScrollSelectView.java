/*
 * A vertical wheel picker that draws the selected string large and bold at the centre, with fading
 * neighbours above and below. Dragging changes offsetY, and adjustSelection moves selectedIndex
 * one row whenever the offset passes half a row (textSizeLarge + itemSpacing). On release,
 * startSnap runs a ScrollTask on a java.util.Timer thread every 10 ms to ease the offset back to
 * zero. The task then posts to a main-looper Handler, which passes the chosen item to the
 * listener. offsetY and selectedIndex are written by both the UI thread and the timer thread.
 */
package com.telnevio.community.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.itgreal.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动选择控件
 */
public class ScrollSelectView extends View  {

    /**
     * Receives the centred item once a drag has settled, always on the main thread.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    public OnItemSelectedListener listener;

    /**
     * Non-null only while a snap animation started by startSnap may be running; ACTION_DOWN
     * cancels and clears it.
     */
    public Timer scrollTimer;
    // Moves the offset back towards zero in small steps, then reports the selection
    public class ScrollTask extends  TimerTask    {
        @Override
        public void run() {
            // Below 2 px one more step would overshoot, so the offset is set to zero instead.
            if (Math.abs(offsetY) < 2) {
                offsetY = 0;
                // Only this task stops: scrollTimer belongs to the UI thread and may be a newer one
                cancel();
                handler.obtainMessage().sendToTarget();
            } else {
                // offsetY / |offsetY| is the sign, so each tick moves 2 px toward zero: 7 becomes
                // 5, 3, 1, then the branch above zeroes it.
                offsetY -= (offsetY / Math.abs(offsetY)) * 2.0f;
            }
            adjustSelection();
            postInvalidate();
        }
    }

    /**
     * The snap task runs off the UI thread, so the listener call is routed through this
     * main-looper handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (listener != null) {
                listener.onItemSelected(items.get(selectedIndex));
            }
        }
    };

    public ArrayList<String> items;
    public TextPaint textPaint;
    public Typeface boldTypeface;
    public Typeface normalTypeface;

    public float textSizeLarge;
    public float textSizeSmall;
    public int itemSpacing;
    public int visibleCount;

    // viewSize
    public int viewWidth;
    public int viewHeight;

    // touch state
    public int selectedIndex;
    public float lastTouchY;
    /**
     * Pixel shift of the whole wheel from its rest position; positive when dragged down, and kept
     * within half a row by adjustSelection.
     */
    public float offsetY;

    public ScrollSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public List<String> getData() {
        return items;
    }

    public void setData(List<String> data) {
        // The list is copied, so later changes to the caller's list don't affect the wheel; the
        // last entry becomes selected.
        items = new ArrayList<>(data);
        setDefault(items.size()-1);
    }

    /**
     * Leaves the selection unchanged if the string isn't found.
     */
    public void setDefault(String day) {
        int ret = items.indexOf(day);
        if(ret >= 0){
            setDefault(ret);
        }else{
            // Second try with a leading zero, so "5" finds "05".
            ret = items.indexOf("0" + day);
            if(ret >= 0){
                setDefault(ret);
            }
        }
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setVisibleNumber(int num) {
        visibleCount = num;
        postInvalidate();
    }

    private void setDefault(int index) {
        selectedIndex = index;
        postInvalidate();
    }

    public final void init() {
        // initialize both size
        textSizeLarge = getResources().getDimensionPixelSize(R.dimen.general_text_twenty_five);
        textSizeSmall = getResources().getDimensionPixelSize(R.dimen.general_text_eighteen);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.general_five);
        visibleCount = 5;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSizeLarge);

        boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        normalTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

        // Default data until setData is called.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            data.add(String.valueOf(i));
        }
        items = data;
        // With the ten default items this selects index 5, the string "6".
        selectedIndex = items.size() / 2;
    }

    public final void adjustSelection() {
        // Row height is textSizeLarge + itemSpacing; with a row of 30, an offset of 16 passes 15,
        // selects the next index and leaves -14.
        if (offsetY >= 0.5 * (textSizeLarge + itemSpacing)) {
            // The selection reaches the very end
            if (selectedIndex == items.size() - 1) {
                // At the last item the offset is held at half a row, so dragging further does
                // nothing and the snap pulls it back.
                offsetY = 0.5f * (textSizeLarge + itemSpacing);
                return;
            }
            incrementSelected();
            offsetY -= (textSizeLarge + itemSpacing);
        } else if (offsetY <= -0.5 * (textSizeLarge + itemSpacing)) {
            // The selection reaches the very beginning
            if (selectedIndex == 0) {
                offsetY = -0.5f * (textSizeLarge + itemSpacing);
                return;
            }
            decrementSelected();
            offsetY += (textSizeLarge + itemSpacing);
        }
    }

    public final void incrementSelected() {
        if (selectedIndex == items.size()-1) {
            return;
        }
        selectedIndex++;
    }

    public final void decrementSelected() {
        if (selectedIndex == 0) {
            return;
        }
        selectedIndex--;
    }

    public final void drawSelected(Canvas canvas) {
        // Draw the selected one.
        textPaint.setTextSize(textSizeLarge);
        textPaint.setShader(null);
        textPaint.setColor(getResources().getColor(R.color.standard_main));
        textPaint.setTypeface(boldTypeface);
        float x = viewWidth / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting the midpoint of top and bottom centres the text box vertically on viewHeight
        // / 2 rather than placing the baseline there.
        float y = viewHeight / 2 + offsetY - (fontMetrics.top + fontMetrics.bottom) / 2;
        canvas.drawText(items.get(selectedIndex), x, y, textPaint);
        drawNeighbors(canvas);
    }

    // Draw the neighbor items
    public final void drawNeighbors(Canvas canvas) {
        if (items.size() <= 1) {
            return;
        }

        float x = viewWidth / 2;
        textPaint.setColor(getResources().getColor(R.color.general_divider));
        textPaint.setTypeface(normalTypeface);

        // Each loop step translates the saved canvas again, so the k-th neighbour sits k *
        // itemSpacing further out; restore undoes the accumulated shift.
        canvas.save();
        // Higher indices are drawn above the centre, up to visibleCount / 2 of them (2 for the
        // default of 5).
        for (int i = selectedIndex+1; i < Math.min(selectedIndex+visibleCount/2+1, items.size()); i++) {
            canvas.translate(0, -itemSpacing);
            float offset = offsetY - (i - selectedIndex) * textSizeLarge;
            // Adjacent rows stay opaque; farther ones fade by 65 per step, so distance 2 gives 125
            // and distance 3 gives 60.
            int alpha = Math.abs(selectedIndex - i) <= 1 ? 255 : 255 - Math.abs(selectedIndex - i) * 65;
            // TODO: remove magic number
            textPaint.setAlpha(alpha);
            textPaint.setTextSize(textSizeSmall);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float y = viewHeight / 2 + offset - (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(items.get(i), x, y, textPaint);
        }
        canvas.restore();

        canvas.save();
        // The colour is set again here, and setAlpha follows it in the loop, because setColor
        // replaces the alpha left by the upper loop.
        textPaint.setColor(getResources().getColor(R.color.general_divider));
        // Lower indices go below the centre, mirroring the upper loop with the offset and
        // translation signs reversed.
        for (int i = selectedIndex-1; i >= Math.max(selectedIndex-visibleCount/2, 0); i--) {
            canvas.translate(0, itemSpacing);
            float offset = offsetY + (selectedIndex - i) * textSizeLarge;
            int alpha = Math.abs(selectedIndex - i) <= 1 ? 255 : 255 - Math.abs(selectedIndex - i)* 65;
            // TODO: remove magic number
            textPaint.setAlpha(alpha);
            textPaint.setTextSize(textSizeSmall);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float y = viewHeight / 2 + offset - (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(items.get(i), x, y, textPaint);
        }
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items != null && !items.isEmpty()) {
            drawSelected(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Stored here because the drawing code centres on these values instead of reading
        // getWidth/getHeight.
        viewHeight = getMeasuredHeight();
    }

    // All the functionality related with scroll
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With one item or none the touch is still consumed but nothing scrolls.
        if (items.size() <= 1) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap in progress, so the finger takes over from the
                // current offset.
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveScroll(event);
                break;
            case MotionEvent.ACTION_UP:
                startSnap();
                break;
            default:
                break;
        }
        postInvalidate();

        return true;
    }

    public final void moveScroll(MotionEvent event) {
        float nowY = event.getY();
        // The offset accumulates per MOVE event relative to the previous Y, not to the DOWN
        // position.
        offsetY = offsetY + nowY - lastTouchY;
        lastTouchY = nowY;
        adjustSelection();
    }

    public final void startSnap() {
        // If the release is already aligned, no timer is started and the listener is notified at
        // once through the handler.
        if (Math.abs(offsetY) > 0) {
            ScrollTask scrollTask = new ScrollTask();
            scrollTimer = new Timer();
            scrollTimer.schedule(scrollTask, 0, 10);
        } else {
            handler.obtainMessage().sendToTarget();
        }
    }
}
