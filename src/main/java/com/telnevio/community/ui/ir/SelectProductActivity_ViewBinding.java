/*
 * Binds SelectProductActivity's recycler view on top of the base screen's bindings and clears it
 * again in unbind. The constructor fails if the layout has no R.id.recyclerView. A second unbind
 * throws, because the first one sets target to null.
 */
package com.telnevio.community.ui.ir;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SelectProductActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public SelectProductActivity target;

  @UiThread
  public SelectProductActivity_ViewBinding(SelectProductActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
