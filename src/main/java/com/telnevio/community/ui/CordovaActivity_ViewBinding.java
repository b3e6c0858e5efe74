/*
 * ButterKnife binding that assigns the required layout_base RelativeLayout to target.layoutBase,
 * and clears it again on unbind.
 */
package com.telnevio.community.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itgreal.home.R;

public class CordovaActivity_ViewBinding implements Unbinder {
    public CordovaActivity target;

    @UiThread
    public CordovaActivity_ViewBinding(CordovaActivity target, View source) {
        this.target = target;

        target.layoutBase = Utils.findRequiredViewAsType(source, R.id.layout_base, "field \'layoutBase\'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CordovaActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutBase = null;
    }
}
