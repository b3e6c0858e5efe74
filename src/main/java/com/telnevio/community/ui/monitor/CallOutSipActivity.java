/*
 * Places an outgoing video call to a door device's SIP number and runs the call screen. The device
 * arrives in the intent, and the call starts on a worker thread once the audio and camera
 * permission request returns; the first video frame dismisses the progress dialog. A live call
 * gets a state callback and a three-minute countdown. An ended call, the countdown running out,
 * the back key, the left image and destroying the screen all lead to hangUpRunnable, which drops
 * the call and the countdown. The unlock text sends an open-lock request for the device.
 */
package com.telnevio.community.ui.monitor;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evideo.voip.sdk.EVVideoView;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipCallParams;
import com.evideo.voip.sdk.EVVoipException;
import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.NumberUtil;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAccessDevice;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import unnamed.IntentKey;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

/**
 * 主动呼出指定的 SIP 账号，生成对话页面，实现视频呼叫、对话功能
 */
public class CallOutSipActivity extends BaseActivity implements EVVoipCall.CallStateCallback {
    @BindView(R.id.text_time)
    public TextView textTime;
    @BindView(R.id.text_unlock)
    public TextView textUnlock;

    @BindView(R.id.text_title)
    public TextView textTitle;

    public EVVoipCall voipCall;
    /**
     * Built in initView with the video view as display, then passed to makeCall.
     */
    public EVVoipCallParams callParams;
    /**
     * Countdown ticker; disposed by hangUpRunnable.
     */
    public Disposable countdownDisposable;

    public EVVideoView videoView;

    /**
     * These three are filled from the device in the intent and stay null when the extra is
     * missing.
     */
    public String sipNum;
    public String location;
    public String deviceCode;

    @Override
    public void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent().getSerializableExtra(IntentKey.MONITOR.getKey()) != null) {
            CHAccessDevice device = (CHAccessDevice) getIntent().getSerializableExtra(IntentKey.MONITOR.getKey());
            sipNum = device.getSipNum();
            location = device.getLocation();
            deviceCode = device.getDeviceCode();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_out_sip;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * Hang-up runs on a separate thread, so the screen closes without waiting for it.
     */
    @Override
    public void onBackPressed() {
        new Thread(hangUpRunnable).start();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A call still running (the screen destroyed by the system) is hung up with it.
        new Thread(hangUpRunnable).start();

        VoipManager.getInstance().setMonitorCall(null);
    }

    @Override
    public void onState(EVVoipCall.CallState callState, EVVoipCall.EndReason endReason) {
        // Only the END state is handled. The callback is removed first, so no further state
        // reaches this screen while it ends the call.
        if (callState.equals(EVVoipCall.CallState.END)) {
            voipCall.setCallStateCallback(null);
            handleCallEnded(endReason);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        textTitle.setText(location);
        textUnlock.setVisibility(View.INVISIBLE);

        // The video view is a fragment in the layout; its first frame dismisses the progress
        // dialog.
        videoView = (EVVideoView) getFragmentManager().findFragmentById(R.id.eVideoView);
        videoView.setOnFirstFrameListener(ProgressUtil::dismissDialog);

        callParams = new EVVoipCallParams();
        callParams.setDisplay(videoView);

        // The call is placed only after the permission request answers, whether or not it was
        // granted.
        new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(this::onCallAnswered);
    }

    /**
     * A refusal still starts the call and also shows the sip_failed1 toast.
     */
    private void onCallAnswered(Boolean granted) throws Exception {
        new Thread(connectRunnable).start();
        if (!granted)
            showToast(R.string.sip_failed1);

    }

    /**
     * Called each second on the main thread with the tick count, which is 0 one second after
     * subscribing. Example: tick 65 leaves 180 - 65 = 115 seconds, shown as minutes 1 and seconds
     * 55. At tick 180 the time reaches 0, and the screen hangs up, closes and shows the
     * monitor_too_long toast.
     */
    private void updateCountdown(Long aLong) throws Exception {
        // a call may last at most three minutes
        long time = 3 * 60 - aLong;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%s:%s", NumberUtil.format(time / 60, "00"),
                NumberUtil.format(time % 60, "00")));
        textTime.setText(builder.toString());

        if (time <= 0) {
            new Thread(hangUpRunnable).start();
            finish();
            showToast(R.string.monitor_too_long);
        }
    }

    /**
     * Maps the end reason to a toast and then hangs up and closes. BUSY, TIMEOUT, NOTFOUND and
     * REJECTED each have their own message, NONE uses monitor_too_long, and anything else,
     * including null, uses the busy message. It is reached from onState, and from connectRunnable
     * through runOnUiThread.
     */
    public final void handleCallEnded(EVVoipCall.EndReason endReason) {
        if (endReason == EVVoipCall.EndReason.BUSY) {
            showToast(R.string.busy_and_retry);

        } else if (endReason == EVVoipCall.EndReason.TIMEOUT) {
            showToast(R.string.timeout_and_retry);

        } else if (endReason == EVVoipCall.EndReason.NOTFOUND) {
            showToast(R.string.device_not_found);

        } else if (endReason == EVVoipCall.EndReason.REJECTED) {
            showToast(R.string.hung_up);

        } else if (endReason == EVVoipCall.EndReason.NONE) {
            showToast(R.string.monitor_too_long);

        } else {
            showToast(R.string.busy_and_retry);
        }

        new Thread(hangUpRunnable).start();
        finish();
    }

    public final void startCountdown() {
        // Called from the connect thread; observeOn moves each tick to the main thread, where the
        // time text is updated.
        countdownDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown);
    }

    /**
     * Safe to run more than once, also at once from back and onDestroy: the call is nulled after
     * hang-up under the lock, so later runs only dispose the countdown again.
     */
    public Runnable hangUpRunnable = new Runnable() {
        @Override
        public void run() {
            // The lock is the runnable itself, so runs from different threads take turns.
            synchronized (this) {
                if (voipCall != null) {
                    voipCall.setCallStateCallback(null);
                    try {
                        voipCall.hangup();
                    } catch (EVVoipException e) {
                        e.printStackTrace();
                    }

                    voipCall = null;
                }

                if (countdownDisposable != null) {
                    countdownDisposable.dispose();
                }
            }
        }
    };

    /**
     * Places the call on a worker thread. A live call gets this screen as its state callback, with
     * microphone and speaker on and the countdown started. A null or already ended call goes to
     * handleCallEnded on the main thread.
     */
    public Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                voipCall = VoipManager.getInstance().makeCall(sipNum, callParams);
                // The screen was left while the call was being placed
                if (isFinishing()) {
                    // Runs the hang-up inline on this thread, dropping the call just made.
                    hangUpRunnable.run();
                    return;
                }
                if (voipCall != null && voipCall.getCallState() != EVVoipCall.CallState.END) {
                    voipCall.setCallStateCallback(CallOutSipActivity.this);
                    voipCall.enableMicrophone(true);
                    voipCall.enableSpeaker(true);

                    startCountdown();
                } else {
                    // A null call gives a null reason, which handleCallEnded treats like any
                    // unlisted reason.
                    EVVoipCall.EndReason endReason = voipCall != null ? voipCall.getEndReason() : null;
                    runOnUiThread(() -> handleCallEnded(endReason));
                }
            } catch (EVVoipException e) {
                e.printStackTrace();
            }
        }
    };

    @OnClick({R.id.image_left, R.id.text_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_left:
                new Thread(hangUpRunnable).start();
                finish();
                break;

            case R.id.text_unlock:
                requestUnlock();
                break;
        }
    }

    public final void requestUnlock() {
        // The three nulls are passed to openLock as they are. Progress shows on subscribe and is
        // dismissed on error or completion. Success is reported on completion, not on onNext, and
        // bindToLifecycle ties the request to this screen.
        ncService.openLock(deviceCode, null,
                null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new ResultObserver<Unit>() {
            @Override
            public void onError(Throwable e) {
                dismissProgress();
                showToast(e.getMessage());
            }

            @Override
            public void onNext(Unit unit) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                showProgress();
            }

            @Override
            public void onComplete() {
                showToast(R.string.unlock_successfully);
                dismissProgress();
            }
        });
    }
}
