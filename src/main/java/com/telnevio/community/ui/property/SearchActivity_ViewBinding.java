/*
 * Looks up SearchActivity's twelve views and its search button in the layout, wires the button to
 * onViewClicked and undoes all of it in unbind. The base binding's constructor runs before these
 * lookups, and its unbind runs after these fields are cleared.
 */
package com.telnevio.community.ui.property;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public SearchActivity target;

  /**
   * Kept so that unbind can remove the click listener set here, since the activity holds no field
   * for this button.
   */
  public View viewBtnSearch;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // and the message names the field.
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
    // findRequiredView checks only that the view is present, and its message names the method the
    // click calls.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClicked'");
    viewBtnSearch = view;
    // DebouncingOnClickListener ignores clicks that come while an earlier one is still being
    // handled, so a burst of taps starts one search instead of several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The listener is detached before the reference is dropped, so the button no longer calls into
    // the released activity.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;

    super.unbind();
  }
}
