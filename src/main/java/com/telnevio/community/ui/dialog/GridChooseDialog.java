/*
 * Supplies the generic chooser with a list of rooms and a column count of three. It also overrides
 * how a room is named and when two rooms count as the same one.
 */
package com.telnevio.community.ui.dialog;

import android.content.Context;

import com.telnevio.aihomelib.model.GHDeviceZone;

import java.util.List;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Picks a room: the rooms in three columns; the answer is the chosen GHDeviceZone.
 */
public class GridChooseDialog extends ChooseDialog<GHDeviceZone> {

    public GridChooseDialog(Context context, List<GHDeviceZone> zones, ConfirmCallback callback, RequestCode requestCode) {
        super(context, 3, callback, requestCode);
        setItems(zones);
    }

    @Override
    protected String nameOf(GHDeviceZone zone) {
        // A room without a name shows as blank text instead of passing null on.
        return zone.getName() == null ? "" : zone.getName();
    }

    @Override
    protected boolean isSame(GHDeviceZone a, GHDeviceZone b) {
        // Rooms match when they are the same object or share a non-null id. Two distinct rooms
        // that both lack an id never match.
        return a == b || (a.getId() != null && a.getId().equals(b.getId()));
    }
}
