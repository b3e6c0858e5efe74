/*
 * Butter Knife binding that sends clicks from both certification layouts to
 * AuthenticationChooseActivity.onViewClicked, each through its own debouncing listener. It keeps
 * the two views so that unbind can remove their listeners. No view fields are written on the
 * activity, so unbind clears only the target reference and the two listeners before unbinding the
 * base binding. A second unbind throws.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AuthenticationChooseActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public AuthenticationChooseActivity target;

    public View residentialButton;
    public View parkingButton;

    @UiThread
    public AuthenticationChooseActivity_ViewBinding(AuthenticationChooseActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Both layouts go to the same onViewClicked, which tells them apart by view id, so these
        // ids must match the cases in its switch.
        view = Utils.findRequiredView(source, R.id.layout_residential_certification, "method 'onViewClicked'");
        residentialButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_parking_certification, "method 'onViewClicked'");
        parkingButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        residentialButton.setOnClickListener(null);
        residentialButton = null;
        parkingButton.setOnClickListener(null);
        parkingButton = null;

        super.unbind();
    }
}
