/*
 * Drives a custom keyboard that fills a row of TextViews, one character per view. viewIndex tracks
 * the box being filled. Key events from CarKeyboardView write into views[viewIndex] and move focus
 * forward, while the delete code clears a box and walks focus back. The enabled flag decides which
 * keys are accepted: digit codes only while enabled, code 79 only while disabled. enable and
 * disable also switch the view's mode. Callers set the position with showKeyboard or
 * setCurrentIndex.
 */
package unnamed

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.ui.widget.CarKeyboardView

class CarNumberKeyboard(view: CarKeyboardView,
                        private val context: Context,
                        val views: ArrayList<TextView>) {

    //输入框位置索引
    private var viewIndex = 0
    //键盘视图
    private var keyboardView: CarKeyboardView = view
    //键盘布局
    private var keyboard: Keyboard = Keyboard(context, R.xml.customer_normal_key_board)
    // 键盘状态变量
    private var enabled = true

    //键盘事件监听
    private val keyListener = object : KeyboardView.OnKeyboardActionListener {
        // The range checks below still run after -1 and -2, but neither code falls in 48..58 or
        // equals 79, so nothing is typed for them.
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            //键盘按键功能
            when (primaryCode) {
                -1 -> {
                    hideKeyboard()
                } // 隐藏键盘
                -2 -> {
                    //清除当前输入框焦点
                    views[viewIndex].clearFocus()
                    //焦点向后移
                    moveFocusBackward()
                    // The backward walk leaves viewIndex on the nearest box that still has text
                    // (or index 1), and that box is cleared. For example, with boxes 0-3 filled
                    // and viewIndex 4, box 3 is cleared and focus then lands on box 2.
                    views[viewIndex].text = ""
                    // The box at index 7 gets its background recomputed now that its text is
                    // empty.
                    if (viewIndex == 7) {
                        updateBackground()
                    }
                    //将焦点给到当前输入框
                    if (viewIndex > 1) {
                        viewIndex -= 1
                    }
                    views[viewIndex].requestFocus()
                } // 回退
            }

            //数字键仅在键盘启用时输入
            if (primaryCode in 48..58 && enabled) {
                views[viewIndex].text = primaryCode.toChar().toString()
                moveFocusForward()
            }

            //字符'O'仅在键盘停用时输入
            if (primaryCode == 79 && !enabled) {
                views[viewIndex].text = primaryCode.toChar().toString()
                moveFocusForward()
            }
        }

        // Runs on every key release, so the index-7 background also follows characters typed into
        // that box, not only deletions.
        override fun onRelease(primaryCode: Int) {
            if (viewIndex == 7) {
                updateBackground()
            }
        }

        override fun swipeLeft() {

        }

        override fun onPress(primaryCode: Int) {
        }

        // Multi-character key output goes whole into the current box and ignores the enabled flag.
        override fun onText(text: CharSequence?) {
            views[viewIndex].text = text
            moveFocusForward()
        }

        override fun swipeRight() {
        }

        override fun swipeUp() {
        }

        override fun swipeDown() {
        }
    }

    init {
        keyboardView.setOnKeyboardActionListener(keyListener) //键盘事件监听
        keyboardView.keyboard = keyboard //设置键盘
        keyboardView.isEnabled = true //设置可激活
        keyboardView.isPreviewEnabled = false //预览关闭
    }

    fun hideKeyboard() {
        // An already GONE view is left untouched.
        if (keyboardView.visibility == View.VISIBLE || keyboardView.visibility == View.INVISIBLE) {
            keyboardView.visibility = View.GONE
        }
    }

    /**
     * 光标往前
     */
    private fun moveFocusForward() {
        //前进一位
        if (viewIndex < views.size - 2) {
            //是否是空字符串
            val text = views[viewIndex + 1].text
            // Focus advances only into an empty next box, and only while viewIndex < size - 2.
            // With 8 boxes this method never moves beyond index 6, and a filled next box keeps
            // focus in place.
            if (text.isEmpty()) {
                views[viewIndex].clearFocus()
                viewIndex += 1
                views[viewIndex].requestFocus()
            }
        }
    }

    /**
     * 设置当前输入框位置
     */
    fun setCurrentIndex(index: Int) {
        viewIndex = index
    }

    /**
     * 焦点向后移
     */
    private fun moveFocusBackward() {
        //返回一位
        if (viewIndex > 1) {
            // The recursion stops at the first box with text or at index 1, so it never reaches
            // box 0.
            val text = views[viewIndex].text
            if (text.isEmpty()) {
                viewIndex -= 1
                moveFocusBackward()
            }
        }
    }

    /**
     *  更新字符状态
     */
    private fun updateBackground() {
        // A filled box gets the border drawable and an empty one the other drawable; both are
        // resolved from the application context.
        if (views[viewIndex].text.isNotEmpty()){
            views[viewIndex].background = context.applicationContext.getDrawable(R.drawable.bg_car_number_text_border)
        }else{
            views[viewIndex].background = context.applicationContext.getDrawable(R.drawable.bg_car_number_new_energy)
        }
    }

    // 停用键盘
    fun disable() {
        // While enabled is false, onKey types only code 79 and ignores digits.
        keyboardView.enableDigitMode()
        enabled = false
    }

    // 启用键盘
    fun enable() {
        keyboardView.enableProvinceMode()
        enabled = true
    }

    /**
     * 调整键盘显示
     */
    fun showKeyboard(position: Int?) {
        //显示键盘
        if (keyboardView.visibility == View.GONE || keyboardView.visibility == View.INVISIBLE) {
            keyboardView.visibility = View.VISIBLE
        }

        //设置调整位置
        if(position!=null){
            setCurrentIndex(position)
        }
    }

    /**
     * 展示面板
     */
    fun showPanel() {
        keyboardView.showNormalKeyboard()
    }

    /**
     * 展示省份面板
     */
    fun hidePanel() {
        keyboardView.showProvinceKeyboard()
    }
}
