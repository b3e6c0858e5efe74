/*
 * Binds the name field and the delete-button container into the activity after the base class has
 * bound its own views. Debounced clicks on the delete button go to onClick. unbind clears these
 * fields and the listener, then hands over to the base unbind; it throws if called twice.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ModifyZoneNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ModifyZoneNameActivity target;

  public View viewDelete;

  @UiThread
  public ModifyZoneNameActivity_ViewBinding(final ModifyZoneNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete_layout, "field 'btnDelete'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.button_delete, "method 'onClick'");
    // The button view is kept so unbind can remove its click listener.
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyZoneNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.btnDelete = null;

    viewDelete.setOnClickListener(null);
    viewDelete = null;

    // The base bindings are released last, after this class has cleared its own fields.
    super.unbind();
  }
}
