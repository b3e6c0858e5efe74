/*
 * Fills the activity's view fields from the inflated layout and clears them again. The constructor
 * runs on the UI thread and lets the base binding bind its own views first. It then looks up each
 * of the ten views by id; findRequiredViewAsType throws, naming the field, if a view is missing or
 * of the wrong type. unbind drops the activity reference, nulls every field and then calls the
 * base unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep4Activity_ViewBinding extends BaseTopActivity_ViewBinding {

    /**
     * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    public AddCameraStep4Activity activity;

    @UiThread
    public AddCameraStep4Activity_ViewBinding(AddCameraStep4Activity activity, View source) {
        super(activity, source);
        this.activity = activity;
        activity.imageWave1 = Utils.findRequiredViewAsType(source, R.id.image_wave1, "field 'imageWave1'", ImageView.class);
        activity.imageWave2 = Utils.findRequiredViewAsType(source, R.id.image_wave2, "field 'imageWave2'", ImageView.class);
        activity.imageDot1 = Utils.findRequiredViewAsType(source, R.id.image_dot1, "field 'imageDot1'", ImageView.class);
        activity.imageDot2 = Utils.findRequiredViewAsType(source, R.id.image_dot2, "field 'imageDot2'", ImageView.class);
        activity.imageDot3 = Utils.findRequiredViewAsType(source, R.id.image_dot3, "field 'imageDot3'", ImageView.class);
        activity.imageDot4 = Utils.findRequiredViewAsType(source, R.id.image_dot4, "field 'imageDot4'", ImageView.class);
        activity.imageDot5 = Utils.findRequiredViewAsType(source, R.id.image_dot5, "field 'imageDot5'", ImageView.class);
        activity.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        activity.imageTip = Utils.findRequiredViewAsType(source, R.id.image_tip, "field 'imageTip'", ImageView.class);
        activity.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
    }

    @Override
    public void unbind() {
        AddCameraStep4Activity target = activity;
        if (target == null) {
            // A second unbind call fails here instead of quietly doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;
        target.imageWave1 = null;
        target.imageWave2 = null;
        target.imageDot1 = null;
        target.imageDot2 = null;
        target.imageDot3 = null;
        target.imageDot4 = null;
        target.imageDot5 = null;
        target.textTime = null;
        target.imageTip = null;
        target.textTips = null;
        super.unbind();
    }
}
