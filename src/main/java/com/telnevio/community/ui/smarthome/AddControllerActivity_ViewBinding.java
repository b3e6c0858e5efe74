/*
 * Binds the name field and wires the type field, zone field and complete button to the activity's
 * onViewClicked through debouncing click listeners. The three clickable views are kept here so
 * unbind can detach their listeners. The type and zone views are also stored in activity fields,
 * while the complete button is only clicked and never stored on the activity. Binding and
 * unbinding chain to the base top-bar binding.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddControllerActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public AddControllerActivity activity;

    public View typeView;
    public View zoneView;
    public View completeButton;


    @UiThread
    public AddControllerActivity_ViewBinding(AddControllerActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        activity.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);

        // findRequiredView throws if the id is absent, and the description string names the field
        // and method for that error.
        View typeViewTmp = Utils.findRequiredView(source, R.id.text_type, "field 'textType' and method 'onViewClicked'");
        activity.textType = Utils.castView(typeViewTmp, R.id.text_type, "field 'textType'", TextView.class);
        typeView = typeViewTmp;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click's re-enable is
        // still pending on the main thread, so one tap reaches onViewClicked once.
        typeViewTmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });

        View zoneViewTmp = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
        activity.textZone = Utils.castView(zoneViewTmp, R.id.text_zone, "field 'textZone'", TextView.class);
        zoneView = zoneViewTmp;
        zoneViewTmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });

        View completeButtonTmp = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
        completeButton = completeButtonTmp;
        completeButtonTmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        AddControllerActivity target = activity;
        // A second unbind throws because the first one cleared activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.editName = null;
        target.textType = null;
        target.textZone = null;

        // Removing the listeners drops the anonymous classes, which hold the activity, from the
        // views.
        typeView.setOnClickListener(null);
        typeView = null;
        zoneView.setOnClickListener(null);
        zoneView = null;
        completeButton.setOnClickListener(null);
        completeButton = null;
        super.unbind();
    }
}
