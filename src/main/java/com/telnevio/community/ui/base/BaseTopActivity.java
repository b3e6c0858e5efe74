package com.telnevio.community.ui.base;

import android.view.View;
import android.widget.TextView;

import com.itgreal.home.R;

/**
 * BaseActivity with the top bar (layout_ui_topbar, included as R.id.topbar): back button, title
 * and a right-hand action. Its layout defaults to activity_base_top, whose R.id.container takes
 * getContentLayoutId; screens with a layout of their own include the top bar in it.
 * BaseTopActivity_ViewBinding wires the back button to onBackAction and the right-hand action to
 * onRightClick, and shows getTitleResId as the title when it is not 0.
 */
public abstract class BaseTopActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_top;
    }

    /**
     * Shows the text as the top bar title; does nothing when the layout has no top bar.
     */
    public void setTopTitle(String title) {
        TextView titleView = findViewById(R.id.topbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTopTitle(int resId) {
        setTopTitle(getString(resId));
    }

    /**
     * Shows the right-hand action with this text; null or empty hides it.
     */
    public void setRightText(String text) {
        TextView rightView = findViewById(R.id.topbar_right);
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightText(int resId) {
        setRightText(getString(resId));
    }

    /**
     * Shows a left-hand text that acts as back (e.g. "Cancel" while editing); null or empty hides it.
     */
    public void setLeftText(String text) {
        TextView leftView = findViewById(R.id.topbar_left);
        if (leftView != null) {
            leftView.setText(text);
            leftView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
            leftView.setOnClickListener(v -> onBackAction(0));
        }
    }

    public void setLeftTextRes(int resId) {
        setLeftText(getString(resId));
    }

    /**
     * Shows or hides the back button.
     */
    public void setBackVisible(boolean visible) {
        View backView = findViewById(R.id.topbar_back);
        if (backView != null) {
            backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The right-hand action was tapped; screens with an action override it.
     */
    public void onRightClick() {
    }
}
