/*
 * Screen for an incoming VoIP call. It takes the pending call from VoipManager, registers for its
 * state changes, and lets the user answer, hang up, toggle the speaker or open the door of the
 * calling device. On CONNECTED it rearranges the layout, starts a one-second timer that ends the
 * call at tick 180, and turns on microphone and speaker. On END it shows a toast for the reason
 * and closes. Every way out runs hangUpTask on a new thread; it detaches the callback, hangs up,
 * clears call and stops the timer.
 */
package com.telnevio.community.ui.monitor;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.evideo.voip.sdk.EVVideoView;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipException;
import com.itgreal.home.R;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.NumberUtil;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.VoipManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import unnamed.InComingEvent;
import unnamed.ResultObserver;

public class IncomingActivity extends BaseTopActivity implements EVVoipCall.CallStateCallback {
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.layout_call_in)
    ConstraintLayout layoutCallIn;
    @BindView(R.id.layout_hangup)
    ShadowLayout layoutHangup;
    @BindView(R.id.layout_answer)
    ShadowLayout layoutAnswer;
    @BindView(R.id.image_thumb)
    ImageView imageThumb;
    @BindView(R.id.layout_loading)
    ConstraintLayout layoutLoading;
    @BindView(R.id.text_empty_image)
    TextView textEmptyImage;
    private Disposable timerDisposable;
    /**
     * volatile because hangUpTask clears it on a background thread while the main thread and the
     * call's callbacks read it; onViewChecked and unlockDoor copy it to a local before use.
     */
    private volatile EVVoipCall call;
    private EVVideoView videoView;
    /**
     * The cid, device code and group are filled from the caller's payload in initView and sent
     * with the unlock request; they stay null when there is no payload.
     */
    private String cid;
    private String deviceCode;
    private String group;

    @Override
    public int getLayoutId() {
        return R.layout.activity_incoming;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no pending call, call stays null, and answer, unlock and the speaker toggle then do
        // nothing.
        call = VoipManager.getInstance().getIncomingCall();
        if (call == null) {
            return;
        }
        call.setCallStateCallback(this);
    }

    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The video surface is a fragment in the layout, found through the framework fragment
        // manager; its first frame hides the loading views.
        videoView = (EVVideoView) getFragmentManager().findFragmentById(R.id.eVideoView);
        videoView.setAlwaysVisible(true);
        videoView.setOnFirstFrameListener(() -> hideLoadingViews());
        if (call != null) {
            if (call.getRemoteAccount() != null) {
                String name = call.getRemoteAccount().getDisplayName();
                if (TextUtils.isEmpty(name)) {
                    setTopTitle(R.string.unknown_incoming);
                } else {
                    // While ringing, the title is the caller's name followed by the call text;
                    // showConnectedUi later drops that suffix.
                    setTopTitle(name + getString(R.string.call));
                }
                if (call.getRemoteAccount().getPayLoad() != null) {
                    deviceCode = call.getRemoteAccount().getPayLoad().getDeviceCode();
                    // Concatenation with an empty string turns the cid into text for the unlock
                    // request.
                    cid = call.getRemoteAccount().getPayLoad().getCid() + "";
                    group = call.getRemoteAccount().getPayLoad().getGroup();
                }
            }
            Logger.d(logTag, "call state:" + call.getCallState());
        }

        // The four permissions are asked for together and one boolean comes back, false if any is
        // refused; a refusal only shows a toast.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> onPermissionResult(granted));
    }

    @Override
    public void onBackPressed() {
        // Hangs up on a background thread, then leaves the screen.
        new Thread(hangUpTask).start();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // hangUpTask runs again here; after an earlier run call is null, so the repeat only
        // disposes the timer once more.
        new Thread(hangUpTask).start();
        super.onDestroy();

        VoipManager.getInstance().setIncomingCall(null);
        // The lock screen lifted for the call comes back.
        if (VoipManager.getInstance().keyguardLock != null) {
            VoipManager.getInstance().keyguardLock.reenableKeyguard();
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            showToast(R.string.sip_failed1);
        }
    }

    private void hideLoadingViews() {
        textEmptyImage.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Emits 0, 1, 2 and so on one second apart, switched to the main thread for onTimerTick; the
     * disposable is kept so hangUpTask can stop it.
     */
    private void startTimer() {
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTimerTick(tick));

    }

    /**
     * Runs once the call connects. The title loses the call suffix and the answer button goes
     * away. The thumbnail gives way to the loading views until the first video frame, and the
     * hang-up button is tied to both parent edges so it sits centred.
     */
    private void showConnectedUi() {
        String incoming = call.getRemoteAccount().getDisplayName();
        if (TextUtils.isEmpty(incoming)) {
            setTopTitle(R.string.unknown_incoming);
        } else {
            setTopTitle(incoming);
        }

        layoutAnswer.setVisibility(View.GONE);
        imageThumb.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        set.clone(layoutCallIn);
        set.clear(layoutHangup.getId(), ConstraintSet.END);
        set.clear(layoutHangup.getId(), ConstraintSet.START);
        set.connect(layoutHangup.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(layoutHangup.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.applyTo(layoutCallIn);
    }

    /**
     * BUSY, TIMEOUT, NOTFOUND and REJECTED each get their own toast. NONE gets no toast, and any
     * other reason falls back to the busy message. The call is then hung up and the screen closed.
     */
    private void onCallEnded(EVVoipCall.EndReason reason) {
        if (reason == EVVoipCall.EndReason.BUSY) {
            showToast(R.string.busy_and_retry);
        } else if (reason == EVVoipCall.EndReason.TIMEOUT) {
            showToast(R.string.timeout_and_retry);
        } else if (reason == EVVoipCall.EndReason.NOTFOUND) {
            showToast(R.string.device_not_found);
        } else if (reason == EVVoipCall.EndReason.REJECTED) {
            showToast(R.string.hung_up);
        } else if (reason != EVVoipCall.EndReason.NONE) {
            showToast(R.string.busy_and_retry);
        }
        new Thread(hangUpTask).start();
        finish();
    }

    @Override
    public void onState(EVVoipCall.CallState callState, EVVoipCall.EndReason reason) {
        Logger.d(logTag, "call state:" + callState);
        if (callState.equals(EVVoipCall.CallState.END)) {
            ProgressUtil.dismissDialog();

            // The callback is removed before the hang-up, so no further state reaches this
            // activity while it closes.
            call.setCallStateCallback(null);
            onCallEnded(reason);
        } else if (callState.equals(EVVoipCall.CallState.CONNECTED)) {
            runOnUiThread(() -> showConnectedUi());
            startTimer();
            // A connected call starts with the microphone and the speaker on. After that the
            // speaker follows the sound toggle.
            call.enableMicrophone(true);
            call.enableSpeaker(true);
        }
    }

    @OnCheckedChanged(R.id.image_sound)
    public void onViewChecked(CompoundButton button, boolean checked) {
        EVVoipCall current = call;
        if (current != null) {
            current.enableSpeaker(checked);
        }
    }

    Runnable hangUpTask = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                if (call != null) {
                    call.setCallStateCallback(null);
                    try {
                        call.hangup();
                    } catch (EVVoipException evVoipException) {
                        evVoipException.printStackTrace();
                    }
                    call = null;
                }

                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
            }
        }
    };

    /**
     * tick counts seconds from 0. For tick 75, 75 / 60 gives 1 minute and 75 % 60 gives 15
     * seconds, and each is formatted with the pattern "00".
     */
    private void onTimerTick(Long tick) throws Exception {
        textTime.setText(String.format("%s:%s",
                NumberUtil.format(tick / 60, "00"),
                NumberUtil.format(tick % 60, "00")));
        // end the call automatically after three minutes
        if (tick >= 180) {
            // The first tick arrives after one second, so tick 180 comes 181 seconds after the
            // timer starts.
            new Thread(hangUpTask).start();
            finish();
            showToast(R.string.hung_up);
        }
    }

    @OnClick({R.id.image_answer, R.id.image_hangup, R.id.text_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_unlock:
                unlockDoor();
                break;
            case R.id.image_hangup:
                new Thread(hangUpTask).start();
                finish();
                break;
            case R.id.image_answer:
                if (call != null) {
                    try {
                        // This only sends the answer; the connected layout, the timer and the
                        // audio come from onState once CONNECTED is reported.
                        call.accept(videoView);
                    } catch (EVVoipException e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The call is read once into a local, so a hang-up clearing the field cannot null it between
     * the check and its use. The request sends the payload's device code, group and cid with the
     * caller's username. Progress shows from subscribe until error or completion.
     */
    private void unlockDoor() {
        EVVoipCall current = call;
        if (current == null || current.getRemoteAccount() == null) {
            return;
        }
        ncService.openLock(deviceCode, group, cid, current.getRemoteAccount().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showProgress();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgress();
                        showMessage(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        showToast(R.string.unlock_successfully);
                        dismissProgress();
                    }
                });
    }

    /**
     * Sticky, so an event posted before this screen registered is still delivered; it is removed
     * at once so it is not delivered again. The image is shown only when the event's device code
     * matches the caller's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInComingEvent(InComingEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!TextUtils.isEmpty(event.getDeviceCode()) && event.getDeviceCode().equals(deviceCode)
                && !TextUtils.isEmpty(event.getImageUrl())) {
            ImageUtility.displayImage(imageThumb, event.getImageUrl(), 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (call != null && call.getCallState() == EVVoipCall.CallState.END) {
            finish();
        }
    }
}
