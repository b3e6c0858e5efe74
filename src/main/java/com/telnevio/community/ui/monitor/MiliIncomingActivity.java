/*
 * Runs the screen for an incoming call from a device. initData reads the call from a JSON intent
 * extra, registers an RTC listener that reveals the remote video, and subscribes to call messages
 * of the same session; these messages can close the screen when the call ends or another account
 * answers. Tapping answer accepts the call and, on success, swaps in the loading layout and starts
 * a one-second timer that hangs up at three minutes. Unlock sends the device id. Hang-up and back
 * call hangup and dispose the timer, while onDestroy disposes the message subscription and timer
 * and destroys the RTC instance.
 */
package com.telnevio.community.ui.monitor;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.iotrtc.IoTRTCListener;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.NumberUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.SingleResultObserver;

public class MiliIncomingActivity extends BaseTopActivity {
    @BindView(R.id.image_answer)
    public ImageView layoutAnswer;
    @BindView(R.id.text_empty_image)
    public TextView textEmptyImage;
    @BindView(R.id.text_time)
    public TextView textTime;
    @BindView(R.id.eVideoView)
    public TXCloudVideoView txvvRemote;
    @BindView(R.id.image_thumb)
    public ImageView imageThumb;
    @BindView(R.id.layout_loading)
    public ConstraintLayout layoutLoading;
    @BindView(R.id.layout_call_in)
    public ConstraintLayout layoutCallIn;

    /**
     * Session of this call, taken from the intent; while it is null, isSameSession rejects every
     * message.
     */
    public String sessionId;
    /**
     * Subscription to call messages, disposed and cleared by disposeSubscription from onDestroy.
     */
    public Disposable subscribeDisposable;
    /**
     * Set only after a successful answer, so every place that disposes it checks for null first.
     */
    public Disposable timerDisposable;

    /**
     * Shown as the title once the layout exists (see initView).
     */
    public String deviceAlias;
    public String deviceId;
    public String callTarget;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mili_incoming;
    }

    @Override
    public void beforeInit(Bundle savedInstanceState) {
        super.beforeInit(savedInstanceState);

        // Keeps the display awake for the whole call so neither the ringing screen nor the video
        // times out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The extra holds the call as JSON; Gson returns null for a null string, so a missing
        // extra leaves every field below null.
        String msg = getIntent().getStringExtra(IntentKey.DATA.getKey());
        Gson gson = new Gson();
        CallMessage callMessage = gson.fromJson(msg, CallMessage.class);
        if (callMessage != null) {
            deviceAlias = callMessage.getDeviceAlias();
            sessionId = callMessage.getSessionId();
            // The calling device is the one unlocked, whatever the source. Only notify source 1
            // fills callTarget.
            deviceId = callMessage.getDeviceId();
            if (callMessage.getNotifySource() == 1) {
                // Without data, callTarget stays unset.
                if (callMessage.getData() != null) {
                    callTarget = callMessage.getData().getCallTarget();
                }
            }
        }

        // The listener is set before answering; when the remote user's video arrives it is drawn
        // into txvvRemote, and the thumbnail and loading layout are hidden to reveal the stream.
        RTCSdk.iotRTC().setRTCListener(new IoTRTCListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // Runs on each callback, whatever the available flag says.
                RTCSdk.iotRTC().startRemoteView(userId, txvvRemote);

                imageThumb.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
            }
        });

        // only messages that belong to this call session are handled
        subscribeDisposable = RTCSdk.iotRTC().subscribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(callMessage1 -> isSameSession(callMessage1))
                .subscribe(this::handleCallStatus, MiliIncomingActivity::logError);

        // RxPermissions emits one Boolean for the whole request, false if any of the four is
        // refused; the screen carries on either way and only shows a toast.
        new RxPermissions(MiliIncomingActivity.this)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);

    }

    /**
     * The title is set here rather than in initData, which runs before the top bar exists.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(deviceAlias);
    }

    private boolean isSameSession(CallMessage callMessage) throws Exception {
        // With a null sessionId everything is rejected, so a screen opened without a valid call
        // message never reacts to status updates.
        return sessionId != null && sessionId.equals(callMessage.getSessionId());
    }

    public final void handleCallStatus(CallMessage callMessage) {
        // Each matching message may carry a picture path; it is null when the message has no data.
        String picturePath = callMessage.getData() != null ? callMessage.getData().getCallPicture() : null;
        loadThumbnail(picturePath);
        // Status 0 closes the screen and 1 is ignored. Status 2 closes it only when talkUser is
        // present and differs from the logged-in user; when this user answered, talkUser equals
        // the login user and the screen stays.
        switch (callMessage.getCallStatus()) {
            case 0:
                Logger.d("挂断 callResult={}", callMessage.getCallResult());
                finish();
                break;
            case 1:
                break;
            case 2:
                if (callMessage.getData() != null && callMessage.getData().getTalkUser() != null
                        && !callMessage.getData().getTalkUser().equals(RTCSdk.iotAuth().getLoginUser())) {
                    showToast("已被其他人接听");
                    finish();
                }
                break;
            default:
                break;
        }

    }

    public final void loadThumbnail(String picturePath) {
        if (picturePath != null && picturePath.length() > 0) {
            // Only the first picture is shown: once the ImageView has a drawable, later paths are
            // ignored, and a null or empty path loads nothing.
            if (imageThumb.getDrawable() == null) {
                ImageUtility.displayImage(imageThumb, picturePath, 1);
            }
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            showToastRes(R.string.sip_failed1);
        }
    }

    private void onTimerTick(Long aLong) throws Exception {
        // aLong counts elapsed seconds from 0, with the first tick one second after answering;
        // e.g. 75 gives 75/60 = 1 and 75%60 = 15, shown as "01:15".
        String t = String.format("%s:%s", NumberUtil.format(aLong / 60, "00"), NumberUtil.format(aLong % 60, "00"));
        textTime.setText(t);

        // the call is ended automatically after three minutes
        if (aLong >= 180) {
            // At tick 180 the label reads "03:00"; hangUp disposes this timer so no later ticks
            // arrive, and the toast is still shown as the screen closes.
            hangUp();

            showToastRes(R.string.hung_up);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the call like hangUp, but leaves closing the screen to the default back handling.
        RTCSdk.iotRTC().hangup();

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onBackPressed();
    }

    public final void hangUp() {
        RTCSdk.iotRTC().hangup();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        finish();
    }

    public final void startTimer() {
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops message handling once the screen is gone; the timer is disposed too in case back
        // or hang-up was never used.
        disposeSubscription();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        RTCSdk.iotRTC().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void disposeSubscription() {
        if (subscribeDisposable != null) {
            subscribeDisposable.dispose();
            // Nulled so a later call does nothing.
            subscribeDisposable = null;
        }
    }

    public final void showLoadingLayout() {
        // Shown after a successful answer: the answer button goes away and the thumbnail is hidden
        // until onUserVideoAvailable hides the loading layout.
        layoutAnswer.setVisibility(View.GONE);
        imageThumb.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutAnswer.setVisibility(View.GONE);
    }

    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @OnCheckedChanged(R.id.image_sound)
    public void onViewChecked(CompoundButton view, boolean isChecked) {
        // Passes the switch state straight to the SDK; checked turns hands-free on.
        RTCSdk.iotRTC().setHandsFree(isChecked);
    }


    @OnClick({R.id.image_unlock, R.id.image_answer, R.id.image_hangup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_answer:
                // The accept request runs on an IO thread with showLoading and hideLoading around
                // it. startTimer is called only from its success branch, so the timer never runs
                // for an unanswered call.
                RTCSdk.iotRTC().accept()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleResultObserver<ResultDTO>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                hideLoading();
                                showToast(throwable.getMessage());
                            }

                            @Override
                            public void onStarted(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onSuccess(ResultDTO r) {
                                hideLoading();
                                // A reply that reports failure skips showLoadingLayout, so the
                                // answer button stays visible for another try.
                                if (!r.isSuccessful()) {
                                    showToast("接听失败");
                                } else {
                                    showLoadingLayout();

                                    startTimer();
                                }
                            }
                        });
                break;
            case R.id.image_unlock:
                unlockDevice();
                break;
            case R.id.image_hangup:
                hangUp();
                break;
        }
    }

    public final void unlockDevice() {
        // Sends the calling device's id from the intent.
        RTCSdk.iotRTC().unlock(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleResultObserver<ResultDTO>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();

                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onStarted(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ResultDTO r) {
                        hideLoading();

                        showToastRes(r.isSuccessful() ? R.string.unlock_successfully : R.string.unlock_failed);
                    }
                });
    }

    public static void logError(Throwable throwable) throws Exception {
        // Appending "" turns a null message into the text "null" instead of passing null to the
        // logger.
        Logger.d(throwable.getMessage() + "");
    }
}
