/*
 * Butter Knife binding that fills InputMacActivity.editMac from the edit_mac view, throwing if the
 * layout lacks it. unbind clears that field and the target, and throws on a second call before it
 * unbinds the base binding.
 */
package com.telnevio.community.ui.property;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class InputMacActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public InputMacActivity target;

    @UiThread
    public InputMacActivity_ViewBinding(InputMacActivity target, View source) {
        super(target, source);
        this.target = target;

        target.editMac = Utils.findRequiredViewAsType(source, R.id.edit_mac, "field 'editMac'", EditText.class);
    }

    @Override
    public void unbind() {
        InputMacActivity _target = target;
        if(_target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        _target.editMac = null;

        super.unbind();
    }
}
