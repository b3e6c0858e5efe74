/*
 * Links the activity's five bound fields to views in the inflated layout by id and clears them
 * again on unbind, chaining to the base top-bar binding in both steps.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AIHomeActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public AIHomeActivity activity;

    @UiThread
    public AIHomeActivity_ViewBinding(AIHomeActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        // Each lookup throws if the id is absent or the view has another type, so a layout without
        // one of these views fails at bind time.
        activity.buttonHome = Utils.findRequiredViewAsType(source, R.id.button_home, "field 'buttonHome'", RadioButton.class);
        activity.buttonScene = Utils.findRequiredViewAsType(source, R.id.button_scene, "field 'buttonScene'", RadioButton.class);
        activity.buttonAuto = Utils.findRequiredViewAsType(source, R.id.button_auto, "field 'buttonAuto'", RadioButton.class);
        activity.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RadioGroup.class);
        activity.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    }

    @Override
    public void unbind() {
        AIHomeActivity target = activity;
        // A second unbind throws because the first one nulled activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.buttonHome = null;
        target.buttonScene = null;
        target.buttonAuto = null;
        target.bottomBar = null;
        target.space = null;

        super.unbind();
    }
}
