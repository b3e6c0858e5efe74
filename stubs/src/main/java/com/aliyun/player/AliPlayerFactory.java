// Stand-in for the Aliyun player SDK (AliPlayerFactory). The player it makes decodes and shows no
// media: it walks the SDK's states so the caller's flow runs. prepare() reports "initialized", then
// (posted to the main thread, as the SDK delivers its callbacks) "prepared" and onPrepared, or an
// error when no URL was set; start, pause and stop report their states; release drops the
// listeners and any pending callback.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

/**
 * Hands out a player that plays nothing. Every state change goes through setState, which tells the
 * state listener. prepare posts its outcome to the main looper, so a later stop, prepare or
 * release cancels an outcome that is still pending.
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    static final class StandInPlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private UrlSource source;
        private CacheConfig cacheConfig;
        private SurfaceHolder display;
        private int state = IPlayer.idle;
        private long position;
        private boolean released;
        private OnStateChangedListener stateListener;
        /**
         * Kept but never called here, so no buffering or end of playback is ever reported, unlike
         * the SDK's player.
         */
        private OnLoadingStatusListener loadingListener;
        private OnPreparedListener preparedListener;
        private OnCompletionListener completionListener;
        private OnErrorListener errorListener;

        private void setState(int newState) {
            state = newState;
            if (stateListener != null) stateListener.onStateChanged(newState);
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            position = 0;
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
            this.cacheConfig = config;
        }

        @Override
        public void prepare() {
            if (released) return;
            main.removeCallbacksAndMessages(null);
            setState(IPlayer.initalized);
            main.post(() -> {
                if (released) return;
                if (source == null || TextUtils.isEmpty(source.getUri())) {
                    setState(IPlayer.error);
                    if (errorListener != null) errorListener.onError(new ErrorInfo("no source to play", null));
                    return;
                }
                setState(IPlayer.prepared);
                if (preparedListener != null) preparedListener.onPrepared();
            });
        }

        @Override
        public void start() {
            if (released) return;
            if (state == IPlayer.prepared || state == IPlayer.paused || state == IPlayer.started
                    || state == IPlayer.completion) setState(IPlayer.started);
        }

        @Override
        public void pause() {
            if (!released && state == IPlayer.started) setState(IPlayer.paused);
        }

        @Override
        public void stop() {
            if (released) return;
            main.removeCallbacksAndMessages(null);
            if (state != IPlayer.idle) setState(IPlayer.stopped);
        }

        @Override
        public void release() {
            released = true;
            main.removeCallbacksAndMessages(null);
            stateListener = null;
            loadingListener = null;
            preparedListener = null;
            completionListener = null;
            errorListener = null;
            display = null;
        }

        @Override
        public void seekTo(long position) {
            this.position = position;
        }

        /**
         * Draws nothing, and seekTo only records the position, where the SDK redraws the frame and
         * seeks the stream.
         */
        @Override
        public void redraw() {
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            display = holder;
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
            loadingListener = listener;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            errorListener = listener;
        }
    }
}
