/*
 * Wraps a single ImageView in the app's dialog style. The caller builds the dialog, hands it the
 * picture through setBitmap and shows it.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.itgreal.home.R;

/**
 * Shows one image (a pass QR code) large; a tap closes it.
 */
public class ImageDialog extends Dialog {
    private final ImageView imageView;

    public ImageDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_image);
        imageView = findViewById(R.id.iv_dialog_image);
        imageView.setOnClickListener(v -> dismiss());
    }

    /**
     * May be called before or after show(), since the view is found at construction.
     */
    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
