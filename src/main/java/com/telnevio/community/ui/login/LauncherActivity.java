/*
 * Splash screen that waits for the service object, shows the privacy notice once, then loads the
 * app config and runs auto-login before opening the main screen or apartment setup. A
 * CountDownTimer checks for the service every 500 ms over a 5-second window. If no service has
 * appeared by then, it shuts started services down and starts again. proceedAfterPrivacyCheck is
 * where both timer callbacks hand off: it cancels the timer, then either asks for consent via
 * startActivityForResult, answered in onActivityResult, or runs checkApartmentAndLaunch. Both of
 * those paths read the inherited ncService field, so it must already be non-null.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.MainApplication;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import unnamed.ApiException;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class LauncherActivity extends BaseActivity {

    /**
     * Set by initData and read by initView, so initData has to run first for an early finish to
     * take effect.
     */
    public boolean shouldFinishOnStart = false;

    /**
     * Stays null when the launcher finishes early in initView, which is why onDestroy checks it
     * before cancelling.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void initData(final Bundle bundle) {
        // A non-zero result of the bitwise test means the system brought an existing instance
        // forward instead of starting a new one, so startup must not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            shouldFinishOnStart = true;
        }
        Constants.AppUtils.INSTANCE.setLastErrorCode(Constants.INSTANCE.getProtocolVersion());
    }

    @Override
    public void initView(final Bundle bundle) {
        if (shouldFinishOnStart) {
            this.finish();
        } else {
            // 初始化服务
            countDownTimer = new CountDownTimer(5 * 1000, 500) {

                // With a 5000 ms total and a 500 ms interval, each cycle gives about ten ticks,
                // and each tick tries again to obtain the service.
                @Override
                public void onTick(long millisUntilFinished) {
                    // ncService is checked right after this call, so a tick only moves on once a
                    // service is in the field.
                    initNcService();
                    if (ncService != null) {
                        // proceedAfterPrivacyCheck cancels the timer, so later ticks and onFinish
                        // do not repeat the hand-off.
                        proceedAfterPrivacyCheck();
                    }
                }

                @Override
                public void onFinish() {
                    // At the end of a cycle the service is read straight from the application
                    // object as a last try before restarting.
                    ncService = app.getService();
                    if (ncService == null) {
                        Logger.d("timer onFinish");
                        // Boolean.TRUE.equals treats a null flag as false, so services are shut
                        // down only when the manager is known to have started.
                        if (Boolean.TRUE.equals((((NCApplication) getApplication()).getServiceManagerStarted()))) {
                            Logger.d("timer stopServer, ready to restart server");
                            ((NCApplication) getApplication()).shutdownServices();
                        }

                        // Restarts the same timer for another 5-second cycle. This repeats with no
                        // limit until a service appears or onDestroy cancels the timer.
                        countDownTimer.start();
                    } else {
                        proceedAfterPrivacyCheck();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * Finishing after opening the main screen means back navigation cannot return to the splash.
     */
    public final void launchHomeAndFinish() {
        ActivityUtil.openMainActivity(this);
        this.finish();
    }

    /**
     * Token login starts once the config load ends. A failed config load goes on to it as well,
     * so the launcher never stays on the splash screen.
     */
    public final void checkApartmentAndLaunch() {
        // 检查小区配置
        ncService.loadAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHAppConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GHAppConfig result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // subscribeOn still moves the subscription onto the io scheduler even
                        // though it comes after observeOn, and all callbacks arrive on the main
                        // thread.
                        ncService.autoLogin().observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io()).subscribe(new ResultObserver<Unit>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Unit unit) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only the missing-apartment error code leads to apartment setup,
                                // and the launcher is not finished on that path.
                                if (e instanceof ApiException
                                        && ((ApiException) e).getErrorCode() == GHErrorCode.NO_SET_APARTMENT) {
                                    // 没有小区则重新引导进设置小区流程
                                    Intent intent = new Intent(LauncherActivity.this, ApartmentActivity.class);
                                    startActivity(intent);
                                } else {
                                    // 其他错误无需更多交互，正常登陆即可
                                    launchHomeAndFinish();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // A successful auto-login and every non-apartment error both end
                                // on the main screen.
                                launchHomeAndFinish();
                            }
                        });
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the consent screen closes the launcher, including
        // backing out. requestCode is not checked because request 0 is the only one started here.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            // 个人信息保护通知中点击了同意，触发预授权第三方SDK
            SharePreferenceUtils.INSTANCE.setPrivacyPolicyAccepted();
            ((MainApplication) getApplication()).initSdks();

            // 检查小区配置
            ncService.loadAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHAppConfig>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(GHAppConfig result) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike checkApartmentAndLaunch, this path calls neither autoLogin
                            // nor setFirstOpen. Both the error and the completion of the config
                            // load open the main screen directly.
                            launchHomeAndFinish();
                        }

                        @Override
                        public void onComplete() {
                            launchHomeAndFinish();
                        }
                    });
        }
    }

    // 个人信息保护通知检查
    public final void proceedAfterPrivacyCheck() {
        // Cancelling first keeps a tick that is still queued from opening the consent screen or
        // logging in a second time.
        countDownTimer.cancel();
        // Consent is read from preferences. If it is missing, the consent screen opens with
        // request code 0 and the user's choice comes back through onActivityResult.
        if (!SharePreferenceUtils.INSTANCE.isPrivacyPolicyAccepted()) {
            // 需要显示个人信息保护通知，若用户拒绝，终止程序
            startActivityForResult(new Intent(this, PrivacyPolicyToastActivity.class), 0);
        } else {
            // The first-open flag is cleared only on this path, where consent was already stored.
            SharePreferenceUtils.INSTANCE.setFirstOpen(false);
            checkApartmentAndLaunch();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the early-finish case, where no timer was created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
