// Stand-in for the Tencent TRTC SDK (TXCloudVideoView): a plain FrameLayout that holds the views
// added to it. It does no media: nothing is ever rendered into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVideoView(TextureView view) {
        removeAllViews();
        addView(view);
    }
}
