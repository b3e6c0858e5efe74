/*
 * Looks up the fragment's device list, scene list, scene container and "more" icon in the inflated
 * view tree and stores them in the fragment's fields. Clicks on the icon go through a debouncing
 * listener to onViewClicked. unbind undoes all of this and works only once: a second call finds
 * the target already null and throws.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.ShadowLayout;

public class PageZoneFragment_ViewBinding implements Unbinder {
  public PageZoneFragment target;

  public View viewSceneMore;

  @UiThread
  public PageZoneFragment_ViewBinding(final PageZoneFragment target, View source) {
    this.target = target;

    View view;
    target.recycleDevice = Utils.findRequiredViewAsType(source, R.id.recycle_device, "field 'recycleDevice'", RecyclerView.class);
    target.recycleScene = Utils.findRequiredViewAsType(source, R.id.recycle_scene, "field 'recycleScene'", RecyclerView.class);
    target.layoutScene = Utils.findRequiredViewAsType(source, R.id.layout_scene, "field 'layoutScene'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scene_more, "field 'ivSceneMore' and method 'onViewClicked'");
    target.ivSceneMore = Utils.castView(view, R.id.iv_scene_more, "field 'ivSceneMore'", ImageView.class);
    // The icon view is kept here so unbind can still detach its click listener after the
    // fragment's field has been cleared.
    viewSceneMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PageZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is set to null before the fields are cleared, so a repeated unbind fails at the
    // check above.
    this.target = null;

    target.recycleDevice = null;
    target.recycleScene = null;
    target.layoutScene = null;
    target.ivSceneMore = null;

    viewSceneMore.setOnClickListener(null);
    viewSceneMore = null;
  }
}
