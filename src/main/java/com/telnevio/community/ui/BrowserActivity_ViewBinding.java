/*
 * ButterKnife binding for BrowserActivity. The base class binds its own views first, then the
 * required web_browser WebView is assigned to target.webBrowser. unbind clears that field before
 * the base unbinds.
 */
package com.telnevio.community.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class BrowserActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public BrowserActivity target;

    @UiThread
    public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
        super(target, source);

        this.target = target;

        target.webBrowser = Utils.findRequiredViewAsType(source, R.id.web_browser, "field \'webBrowser\'", WebView.class);
    }

    @Override
    public void unbind() {
        BrowserActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webBrowser = null;

        super.unbind();
    }
}
