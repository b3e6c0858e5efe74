/*
 * Lists remote-control types in a single column, each labelled from its string resource. The extra
 * setItems overload loads the list and marks a preselected type in one call.
 */
package com.telnevio.community.ui.dialog;

import android.content.Context;

import com.telnevio.community.ui.smarthome.AddControllerActivity;

import java.util.List;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Picks a remote-control type, one per row; the answer is the chosen ControllerType.
 */
public class VerticalChooseDialog extends ChooseDialog<AddControllerActivity.ControllerType> {

    public VerticalChooseDialog(Context context, ConfirmCallback callback, RequestCode requestCode) {
        // The constructor loads no items; callers fill the list through setItems.
        super(context, 1, callback, requestCode);
    }

    @Override
    protected String nameOf(AddControllerActivity.ControllerType type) {
        return getContext().getString(type.getName());
    }

    public void setItems(List<AddControllerActivity.ControllerType> types, AddControllerActivity.ControllerType selected) {
        setItems(types);
        setSelectedItem(selected);
    }
}
