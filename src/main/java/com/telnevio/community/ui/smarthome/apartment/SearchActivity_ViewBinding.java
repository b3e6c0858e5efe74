/*
 * Wires SearchActivity's view fields by id and routes clicks on text_auto_search and btn_search to
 * onViewClicked; unbind undoes all of it.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseTopActivity_ViewBinding {

    /**
     * Held so unbind can clear the activity's fields; it is null after unbind.
     */
    public SearchActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    public View view7f0b0204;

    public View view7f0b00c4;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field when the id is missing from source
        // or its view has another type.
        target.imageWave1 = Utils.findRequiredViewAsType(source, R.id.image_wave1, "field 'imageWave1'", ImageView.class);
        target.imageWave2 = Utils.findRequiredViewAsType(source, R.id.image_wave2, "field 'imageWave2'", ImageView.class);
        target.imageDot1 = Utils.findRequiredViewAsType(source, R.id.image_dot1, "field 'imageDot1'", ImageView.class);
        target.imageDot2 = Utils.findRequiredViewAsType(source, R.id.image_dot2, "field 'imageDot2'", ImageView.class);
        target.imageDot3 = Utils.findRequiredViewAsType(source, R.id.image_dot3, "field 'imageDot3'", ImageView.class);
        target.imageDot4 = Utils.findRequiredViewAsType(source, R.id.image_dot4, "field 'imageDot4'", ImageView.class);
        target.imageDot5 = Utils.findRequiredViewAsType(source, R.id.image_dot5, "field 'imageDot5'", ImageView.class);
        target.groupNoDevice = Utils.findRequiredViewAsType(source, R.id.group_no_device, "field 'groupNoDevice'", Group.class);
        target.groupSearching = Utils.findRequiredViewAsType(source, R.id.group_searching, "field 'groupSearching'", Group.class);
        target.groupFoundAi = Utils.findRequiredViewAsType(source, R.id.group_found_ai, "field 'groupFoundAi'", Group.class);
        target.recycleRouter = Utils.findRequiredViewAsType(source, R.id.recycle_router, "field 'recycleRouter'", RecyclerView.class);
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", ConstraintLayout.class);
        // text_auto_search is both a bound field and a click source, so it is found once as a
        // plain View and then cast.
        view = Utils.findRequiredView(source, R.id.text_auto_search, "field 'textAutoSearch' and method 'onViewClicked'");
        target.textAutoSearch = Utils.castView(view, R.id.text_auto_search, "field 'textAutoSearch'", TextView.class);
        view7f0b0204 = view;
        // The debouncing listener ignores a further click that arrives while one is still being
        // handled, so a double tap opens one CaptureActivity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // btn_search has no field, only the click handler.
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClicked'");
        view7f0b00c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so code must not use them once
        // unbinding has happened.
        target.imageWave1 = null;
        target.imageWave2 = null;
        target.imageDot1 = null;
        target.imageDot2 = null;
        target.imageDot3 = null;
        target.imageDot4 = null;
        target.imageDot5 = null;
        target.groupNoDevice = null;
        target.groupSearching = null;
        target.groupFoundAi = null;
        target.recycleRouter = null;
        target.layoutSearch = null;
        target.textAutoSearch = null;

        // Listeners are removed too, so the views no longer reach back to the activity.
        view7f0b0204.setOnClickListener(null);
        view7f0b0204 = null;
        view7f0b00c4.setOnClickListener(null);
        view7f0b00c4 = null;

        super.unbind();
    }
}
