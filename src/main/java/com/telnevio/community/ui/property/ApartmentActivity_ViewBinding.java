/*
 * Butter Knife binding for ApartmentActivity. The constructor fills the activity's three view
 * fields from the layout and wires btn_come_in to onClick through a debouncing listener; unbind
 * undoes both and then unbinds the base binding. findRequiredView throws when an id is missing,
 * and its message names the field or method that needed it. unbind may run only once, because a
 * second call finds activity already null and throws.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ApartmentActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public ApartmentActivity activity;

    public View comeInButton;

    @UiThread
    public ApartmentActivity_ViewBinding(ApartmentActivity target, View source) {
        super(target, source);

        this.activity = target;

        target.recycleApartment = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleApartment'", RecyclerView.class);
        target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
        target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);

        comeInButton = Utils.findRequiredView(source, R.id.btn_come_in, "method 'onClick'");
        // DebouncingOnClickListener ignores taps that arrive before the previous click has been
        // handed on, so a quick double tap runs onClick only once.
        comeInButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ApartmentActivity _activity = activity;
        if (_activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // activity is cleared before the fields, so any later call to unbind fails the check
        // above.
        activity = null;

        _activity.recycleApartment = null;
        _activity.layoutRefresh = null;
        _activity.layoutBtn = null;

        comeInButton.setOnClickListener(null);
        comeInButton = null;

        super.unbind();
    }
}
