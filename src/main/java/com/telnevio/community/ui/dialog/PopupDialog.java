package com.telnevio.community.ui.dialog;

import android.content.Context;

import com.itgreal.home.R;

import java.util.Arrays;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Where a picture comes from: the camera (RequestCode.TAKE_PHOTO) or the album
 * (RequestCode.SELECT_FORM_GALLERY). Closing it any other way answers RequestCode.COMMON, so a
 * waiting file chooser is always released.
 */
public class PopupDialog extends ChooseDialog<RequestCode> {
    private final ConfirmCallback callback;
    private boolean answered;

    @SuppressWarnings("unchecked")
    public PopupDialog(Context context, ConfirmCallback callback) {
        super(context, 1, callback, RequestCode.COMMON);
        this.callback = callback;
        setItems(Arrays.asList(RequestCode.TAKE_PHOTO, RequestCode.SELECT_FORM_GALLERY));
        setOnShowListener(d -> answered = false);
        setOnDismissListener(d -> {
            if (!answered) {
                callback.onConfirm(RequestCode.COMMON, null);
            }
        });
    }

    @Override
    protected String nameOf(RequestCode code) {
        return getContext().getString(code == RequestCode.TAKE_PHOTO ? R.string.take_photo : R.string.choose_from_album);
    }

    /**
     * The chosen source is the answer's request code.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onChosen(RequestCode code) {
        answered = true;
        callback.onConfirm(code, null);
    }
}
