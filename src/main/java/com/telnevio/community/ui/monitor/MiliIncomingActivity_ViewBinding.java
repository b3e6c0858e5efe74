/*
 * Connects MiliIncomingActivity's fields and handlers to its inflated layout. The constructor
 * looks up each required view in source and assigns the typed views to the activity's fields. It
 * routes answer, unlock and hang-up clicks through debounced listeners to onViewClicked, and the
 * sound switch to onViewChecked. The views that carry listeners are kept in fields so unbind can
 * detach them and clear every reference.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MiliIncomingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    public MiliIncomingActivity target;

    public View soundSwitch;
    public View answerView;
    public View unlockView;
    public View hangupView;

    @UiThread
    public MiliIncomingActivity_ViewBinding(final MiliIncomingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.layoutCallIn = Utils.findRequiredViewAsType(source, R.id.layout_call_in, "field 'layoutCallIn'", ConstraintLayout.class);
        // The answer view is both a field and a click source, so it is found once, cast for the
        // field, and kept in answerView for unbind.
        View layoutAnswerLayout = Utils.findRequiredView(source, R.id.image_answer, "field 'layoutAnswer' and method 'onViewClicked'");
        target.layoutAnswer = Utils.castView(layoutAnswerLayout, R.id.image_answer, "field 'layoutAnswer'", ImageView.class);
        answerView = layoutAnswerLayout;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not send accept
        // twice.
        layoutAnswerLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.imageThumb = Utils.findRequiredViewAsType(source, R.id.image_thumb, "field 'imageThumb'", ImageView.class);
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", ConstraintLayout.class);
        target.textEmptyImage = Utils.findRequiredViewAsType(source, R.id.text_empty_image, "field 'textEmptyImage'", TextView.class);
        target.txvvRemote = Utils.findRequiredViewAsType(source, R.id.eVideoView, "field 'txvvRemote'", TXCloudVideoView.class);
        // Found as a plain View and then cast to CompoundButton, so a layout where image_sound is
        // not a CompoundButton throws ClassCastException here.
        soundSwitch = Utils.findRequiredView(source, R.id.image_sound, "method 'onViewChecked'");
        ((CompoundButton) soundSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                target.onViewChecked(compoundButton, b);
            }
        });

        unlockView = Utils.findRequiredView(source, R.id.image_unlock, "method 'onViewClicked'");
        unlockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        hangupView = Utils.findRequiredView(source, R.id.image_hangup, "method 'onViewClicked'");
        hangupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MiliIncomingActivity target = this.target;
        if (target == null) {
            // A second unbind fails fast instead of silently clearing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.textTime = null;
            target.layoutCallIn = null;
            target.layoutAnswer = null;
            target.imageThumb = null;
            target.layoutLoading = null;
            target.textEmptyImage = null;
            target.txvvRemote = null;

            // Listeners are removed before the references are dropped, so the views no longer hold
            // the activity through them.
            answerView.setOnClickListener(null);
            answerView = null;
            ((CompoundButton) soundSwitch).setOnCheckedChangeListener(null);
            soundSwitch = null;
            unlockView.setOnClickListener(null);
            unlockView = null;
            hangupView.setOnClickListener(null);
            hangupView = null;

            // The parent's bindings are released last, after this class's own fields.
            super.unbind();
        }
    }
}
