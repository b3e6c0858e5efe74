// Stand-in for the eVideo VoIP SDK's video view, a framework Fragment that the call layouts
// declare with <fragment> (the SDK is native code and not served). It shows an empty view; with
// no media, no first frame ever arrives.
package com.evideo.voip.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EVVideoView extends Fragment {

    public interface OnFirstFrameListener {
        void onFirstFrame();
    }

    private OnFirstFrameListener onFirstFrameListener;
    private boolean alwaysVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        this.onFirstFrameListener = listener;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }
}
