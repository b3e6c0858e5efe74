/*
 * Collects a visitor invitation (name, phone, party size, visit day and an optional plate number
 * typed cell by cell on a custom keyboard), validates it and submits it through ncService.
 * initView gathers the plate cells in a fixed order, builds the CarNumberKeyboard over them and
 * only then calls setupListeners, whose handlers all use that keyboard. The date dialog writes
 * visitDate and visitEndTime, which the submit handler requires. On success the activity finishes
 * with RESULT_OK so its caller can reload.
 */
package com.telnevio.community.ui.pass

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.itgreal.home.R
import com.kyleduo.switchbutton.SwitchButton
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.PickDateDialog
import com.telnevio.community.ui.widget.CarKeyboardView
import com.telnevio.community.util.StringUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.CarNumberKeyboard
import unnamed.ConfirmCallback

class AddInvitationActivity : BaseTopActivity() {
    lateinit var customerKeyBoard: CarNumberKeyboard
    private var datePicker: PickDateDialog? = null
    private val carNumberViews = ArrayList<TextView>()
    /**
     * Epoch milliseconds of the picked day; both stay null until the dialog confirms, and a null
     * visitEndTime blocks submission.
     */
    private var visitDate: Long? = null
    private var visitEndTime: Long? = null
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
    override fun getLayoutId(): Int = R.layout.activity_add_invitation

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Tapping the form background closes the plate keyboard; returning true consumes the
        // touch.
        findViewById<ConstraintLayout>(R.id.layout_add_invitation).setOnTouchListener { _, _ ->
            customerKeyBoard.hideKeyboard()
            true
        }
        val datePickHandler = View.OnClickListener {
            // The dialog is built on the first tap and reused, so its callback keeps updating the
            // same fields.
            if (datePicker == null) {
                datePicker = PickDateDialog(this,
                    ConfirmCallback { _, value ->
                        visitDate = value as Long
                        // The window ends one second short of a full day after the picked value:
                        // 86,400,000 − 1,000 ms, so a pick at 00:00:00 ends at 23:59:59 of that
                        // day.
                        visitEndTime = visitDate!! + (24 * 60 * 60 * 1000) - 1000
                        findViewById<EditText>(R.id.edit_visitor_time).setText(dateFormat.format(visitDate))
                    })
            }
            // With no date picked yet the calendar stays at the current moment, so the dialog
            // opens on today.
            val calendar = Calendar.getInstance().apply {
                visitDate?.let {
                    time = Date(it)
                }
            }
            datePicker?.show()
            // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, padded to "03"; the day is
            // passed without padding.
            val month = "${calendar.get(Calendar.MONTH) + 1}".let {
                if (it.toInt() < 10) {
                    "0$it"
                } else {
                    it
                }
            }
            datePicker?.setDate("${calendar.get(Calendar.YEAR)}",
                month,
                "${calendar.get(Calendar.DATE)}")
        }
        findViewById<EditText>(R.id.edit_visitor_time).setOnClickListener(datePickHandler)
        findViewById<ImageView>(R.id.image_arrow).setOnClickListener(datePickHandler)
        findViewById<SwitchButton>(R.id.btn_driving).setOnCheckedChangeListener { _, isChecked ->
            // 显示或隐藏车牌号输入项
            findViewById<ConstraintLayout>(R.id.visitor_car_input_layout).visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Each cell's tag holds its index, which the keyboard uses as the position to edit.
        // Focusing the first cell hides the panel and focusing the second disables the keyboard;
        // losing focus undoes each.
        carNumberViews.forEachIndexed { index, textView ->
            textView.tag = index
            textView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    customerKeyBoard.showKeyboard(textView.tag as Int)
                    if (index == 0) {
                        customerKeyBoard.hidePanel()
                    }
                    if (index == 1) {
                        customerKeyBoard.disable()
                    }
                } else {
                    if (index == 0) {
                        customerKeyBoard.showPanel()
                    }
                    if (index == 1) {
                        customerKeyBoard.enable()
                    }
                }
            }
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val visitorName = findViewById<EditText>(R.id.edit_text_visitor_name).text.toString()
            val phoneNumber = findViewById<EditText>(R.id.edit_text_visitor_phone).text.toString()
            val peopleNumber = findViewById<EditText>(R.id.edit_text_visitor_number).text.toString()
            // The limit is checked on StringUtil.getDisplayLength, not String.length; a result
            // above 16 rejects the form.
            val nameLength = StringUtil.getDisplayLength(visitorName)
            if (nameLength > 16) {
                showToast(R.string.input_name_max_length)
                return@setOnClickListener
            }
            var carNumber = ""
            // Empty cells are skipped, so the plate is the filled cells joined in list order.
            carNumberViews.forEach {
                if (it.text.isNotEmpty()) {
                    carNumber += it.text
                }
            }
            // 前两位与其余部分之间插入空格
            if (carNumber.isNotBlank() && carNumber.length >= 2) {
                // Cells holding "AB12345" become "AB 12345".
                carNumber = carNumber.substring(0, 2) + " " + carNumber.substring(2)
            }
            if (visitorName.isEmpty()) {
                showToast(R.string.input_name)
                return@setOnClickListener
            }
            if (phoneNumber.isEmpty()) {
                showToast(R.string.input_correct_mobile_phone_number)
                return@setOnClickListener
            }
            if (peopleNumber.isEmpty()) {
                showToast(R.string.input_people_number)
                return@setOnClickListener
            }
            // Both range checks apply only when the text parses as an Int: "11" fails the first,
            // "0" the second, and text that does not parse passes both.
            if (peopleNumber.toIntOrNull() != null && peopleNumber.toInt() > 10) {
                showToast(R.string.visitor_number_beyond_limit)
                return@setOnClickListener
            }
            if (peopleNumber.toIntOrNull() != null && peopleNumber.toInt() <= 0) {
                showToast(R.string.invalidate_visitor_number)
                return@setOnClickListener
            }

            // The inserted space is left out of the length, so at least seven plate characters
            // are required.
            if (findViewById<SwitchButton>(R.id.btn_driving).isChecked && carNumber.replace(" ", "").length < 7) {
                showToast(R.string.input_car_number)
                return@setOnClickListener
            }
            // Only the end time is checked because the date dialog sets both together.
            if (visitEndTime == null) {
                showToast(R.string.select_valid_time)
                return@setOnClickListener
            }
            // The call runs on the io scheduler, is tied to the activity lifecycle and reports on
            // the main thread; the lambdas are onNext, onError, onComplete and onSubscribe, so
            // loading shows on subscribe and only completion closes the screen.
            ncService.submitVisitorInfo(visitorName,
                phoneNumber,
                peopleNumber,
                carNumber,
                visitDate.toString(),
                visitEndTime.toString())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    showMessage(it.message)
                    hideLoading()
                }, {
                    hideLoading()
                    showToast(R.string.visitor_invite_success_tip)
                    // InvitationActivity checks for RESULT_OK before auto-refreshing its list.
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    showLoading()
                })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTopTitle(R.string.add_visitor)
        // List order fixes each cell's keyboard index and the order characters are joined on
        // submit; the eighth cell comes last.
        carNumberViews.apply {
            add(findViewById<TextView>(R.id.text_car_number_province))
            add(findViewById<TextView>(R.id.text_car_number_city))
            add(findViewById<TextView>(R.id.text_car_number_first))
            add(findViewById<TextView>(R.id.text_car_number_second))
            add(findViewById<TextView>(R.id.text_car_number_third))
            add(findViewById<TextView>(R.id.text_car_number_forth))
            add(findViewById<TextView>(R.id.text_car_number_fifth))
            add(findViewById<TextView>(R.id.text_car_number_new_energy))
        }
        // Built before setupListeners because the listeners installed there call into the
        // keyboard.
        customerKeyBoard = CarNumberKeyboard(findViewById<CarKeyboardView>(R.id.key_board),
            applicationContext,
            carNumberViews)
        setupListeners()
    }
}
