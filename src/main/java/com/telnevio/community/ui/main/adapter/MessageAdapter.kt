/*
 * Binds message list items, showing the content as the title and the creation time as text. A
 * message created today gets a relative time ("小时前", "分钟前" or "刚刚"), and older ones get a
 * month-day date. The relative value comes from calculateTimeDifference, which subtracts the hour,
 * minute and second fields with borrowing and reads the result from a Calendar.
 */
package com.telnevio.community.ui.main.adapter

import android.text.format.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MessageAdapter(
    data: MutableList<GHMessage>
) : BaseQuickAdapter<GHMessage, BaseViewHolder>(R.layout.item_main_message, data) {

    init {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }

    private val mContext get() = context

    private val dateFormat = SimpleDateFormat("M月d日", Locale.getDefault())

    init {
        SimpleDateFormat("H:mm", Locale.getDefault())
    }

    /**
     * A null content or createtime shows the default text in its field.
     */
    override fun convert(helper: BaseViewHolder, message: GHMessage) {
        val title = message?.content ?: mContext.getString(R.string.default_text)

        var time = mContext.getString(R.string.default_text)
        message?.createtime?.let {
            val millis = it.toLong()
            val createDate = Date(millis)
            // isToday compares against the device's current local day, so yesterday's 23:59
            // message already falls to the date format.
            if (DateUtils.isToday(millis)) {
                val curDate = Date()
                val curCal = Calendar.getInstance()
                curCal.time = curDate
                val createCal = Calendar.getInstance()
                createCal.time = createDate
                // The current time is passed as start and the creation time as stop; for example
                // 10:05:10 minus 09:20:40 gives hour 0 and minute 44, shown as "44分钟前".
                val timeDiff = calculateTimeDifference(curCal, createCal)
                val hour = timeDiff.get(Calendar.HOUR_OF_DAY)
                val minute = timeDiff.get(Calendar.MINUTE)
                if (hour > 0) {
                    time = "${hour}小时前"
                } else {
                    // Differences under a full minute, with seconds ignored, show as "刚刚".
                    time = if (minute == 0) "刚刚" else "${minute}分钟前"
                }
            } else {
                time = dateFormat.format(createDate)
            }
        }

        helper.setText(R.id.tv_message_title, title)
            .setText(R.id.tv_message_time, time)
    }

    /**
     * Subtracts stop from start field by field, borrowing a minute into 60 seconds and an hour
     * into 60 minutes when stop's field is larger. It modifies start as it works, so callers pass
     * a throwaway Calendar. A lenient Calendar normalises a borrowed minute of -1 into the
     * previous hour when it is read.
     */
    private fun calculateTimeDifference(start: Calendar, stop: Calendar): Calendar {
        val diff = Calendar.getInstance()
        // Starting from a fixed base instant means only the three fields set below carry meaning
        // in the result.
        diff.time = Date(0)

        if (stop.get(Calendar.SECOND) > start.get(Calendar.SECOND)) {
            start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) - 1)
            start.set(Calendar.SECOND, start.get(Calendar.SECOND) + 60)
        }
        diff.set(Calendar.SECOND, start.get(Calendar.SECOND) - stop.get(Calendar.SECOND))

        if (stop.get(Calendar.MINUTE) > start.get(Calendar.MINUTE)) {
            start.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY) - 1)
            start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) + 60)
        }
        diff.set(Calendar.MINUTE, start.get(Calendar.MINUTE) - stop.get(Calendar.MINUTE))

        // No borrow is done for hours, because callers only pass a stop time from earlier on the
        // same day.
        diff.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY) - stop.get(Calendar.HOUR_OF_DAY))

        return diff
    }

}
