/*
 * Holds the VoIP session state in a lazily created singleton. init stores the context, starts the
 * SDK and registers the incoming-call callback, and login stores the account and attaches a state
 * logger. Outgoing calls from makeCall land in monitorCall, while incoming calls pass through
 * onIncomingCall, which ends any monitoring call, rejects the new call when a phone call or an
 * unfinished earlier incoming call is active, and otherwise records it, closes the call-out
 * screens, wakes the screen and opens IncomingActivity. isPhoneInCall, jumpToIncomingActivity and
 * wakeAndUnlockScreen use the stored context, so init must run before a call arrives.
 */
package com.telnevio.community.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipCallParams;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.orhanobut.logger.Logger;
import com.telnevio.community.ui.monitor.IncomingActivity;

import org.linphone.core.LinphoneCoreFactory;

public class VoipManager {

    /**
     * Used as the tag for the wake lock and the keyguard lock.
     */
    public String tag = this.getClass().getSimpleName();

    /**
     * Set by makeCall or setMonitorCall; onIncomingCall hangs it up whenever it is non-null, and
     * only setMonitorCall can set it back to null.
     */
    public EVVoipCall monitorCall;
    /**
     * A new call is rejected while this one is in any state other than END.
     */
    public EVVoipCall incomingCall;
    public EVVoipAccount account;
    public Context context;
    public EVVoipAccount.AccountStateCallback accountStateCallback;
    public static VoipManager instance;
    public EVVoipManager.IncomingCallback incomingCallback;
    // One lock for all calls, lifted for a call and put back when its screen closes
    public KeyguardManager.KeyguardLock keyguardLock;

    public static VoipManager getInstance() {

        if (instance == null) {
            instance = new VoipManager();
        }

        return instance;
    }

    public static void logAccountState(EVVoipAccount.AccountState accountState) {
        Logger.d("AccountState :" + accountState);
    }


    private void onIncomingCall(EVVoipCall call) { // 对来电类型做出处理
        Logger.d("incoming call");

        // The monitoring call is hung up first, even when the new call is then rejected below; a
        // hangup failure is only logged.
        if (monitorCall != null){
            try {
                Logger.d("it's monitoring, ready to hang up");
                monitorCall.hangup();
            } catch (EVVoipException e) {
               Logger.e("hanging up monitoring failed, reason:"  + e.getMessage());
                e.printStackTrace();
            }
        }

        // A ringing or off-hook phone call takes priority: the new VoIP call is hung up and
        // incomingCall is left untouched.
        if (isPhoneInCall()) {
            try {
                Logger.d("it's receiving a old incoming call, ready to hang up new incoming call");
                call.hangup();
            } catch (EVVoipException e) {
                Logger.e( "hanging up new incoming call failed, reason:"  + e.getMessage());
                e.printStackTrace();
            }
            return;
        }
        if (incomingCall != null) {
            // For example, an earlier call still ringing or connected makes the new call be hung
            // up; an earlier call in END is dropped and replaced by the new one.
            if (!incomingCall.getCallState().equals(EVVoipCall.CallState.END)){
                try {
                    Logger.d("it's receiving a old incoming call, ready to hang up new incoming call");
                    call.hangup();
                } catch (EVVoipException e) {
                    Logger.e("hanging up new incoming call failed, reason:"  + e.getMessage());
                    e.printStackTrace();
                }
                return;
            }
            incomingCall = null;
            Logger.d("found a old incoming call, but its state is end, set it null");
        }
        incomingCall = call;
        Logger.d("finish monitoring activity");
        // Call-out screens close before the incoming screen opens, and the screen is woken even
        // when the jump below is put off.
        ActivityStackManager.getInstance().finishCallOutActivities();

        Logger.d("wake and unlock screen");
        wakeAndUnlockScreen(context);

        // Without MainActivity the call stays in incomingCall and getIncomingCall returns it, but
        // IncomingActivity is not started here.
        if(!ActivityStackManager.getInstance().isMainActivityExists()) {
            Logger.d("MainActivity isn't initial, don't jump to incoming activity until MainActivity is initial");
            return;
        }

        jumpToIncomingActivity();
    }

    public EVVoipCall makeCall(String callee, EVVoipCallParams params) throws EVVoipException {

        // If call throws EVVoipException, the assignment never happens and monitorCall keeps its
        // previous value.
        monitorCall = EVVoipManager.call(callee,params);
        return monitorCall;
    }

    public EVVoipCall getIncomingCall() {

        return incomingCall;
    }

    public EVVoipAccount.AccountState getAccountState() { // 获取账号状态

        // Null means login has not stored an account yet; callers must handle it alongside the
        // real states.
        if (account == null) {
            return null;
        }

        return account.getState();
    }

    public void init(Context context) {
        this.context = context;
        EVVoipManager.init(context, new EVVoipManager.OnInitCallback() {

            @Override
            public void complete() {
                Logger.d( "voip SDK初始化成功");
            }

            @Override
            public void error(Throwable throwable) {
                Logger.d("voip SDK初始化失败" + throwable.getMessage());
            }
        });

        LinphoneCoreFactory.instance().enableLogCollection(false);

        registerIncomingCallback();
    }

    public final void setAccountCallback() {
        if (accountStateCallback == null) {
            // Built once and reused, so repeated logins attach the same callback; account must
            // already be set, which login ensures by assigning it before calling this.
            accountStateCallback = VoipManager::logAccountState;
        }

        account.setAccountStateCallback(accountStateCallback);
    }


    public final void registerIncomingCallback() {
        if (incomingCallback == null) {
            incomingCallback = this::onIncomingCall;
        }

        EVVoipManager.setIncomingCallback(incomingCallback);
    }

    public final boolean isPhoneInCall() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Either RINGING or OFFHOOK counts as busy; only IDLE lets an incoming VoIP call through.
        return (TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() || TelephonyManager.CALL_STATE_RINGING == tm.getCallState());
    }

    public void jumpToIncomingActivity() {

        Logger.d("ready to jump To incoming activity");

        Intent intent = new Intent(context, IncomingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = ActivityStackManager.getInstance().getTopActivity();

        // With a top activity on the stack, its task is brought forward first and that activity
        // starts the incoming screen.
        if (activity != null) {
            ActivityStackManager.getInstance().bringTopActivityToFront();
            activity.startActivity(intent);
        } else {
            // The stored context need not be an activity, and the platform requires
            // FLAG_ACTIVITY_NEW_TASK to start from one; setFlags leaves exactly that flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        Logger.d("finish starting incoming activity");

    }

    public void login(String username, String password, String server, int port) throws EVVoipException {

        // The account is stored before setAccountCallback runs, because that method calls into it;
        // a thrown EVVoipException leaves the old account in place.
        account = EVVoipManager.login(username,password,"",server,port);
        setAccountCallback();
    }

    public void logout() {

        if(account == null) {
            return;
        }

        // Logout is sent only while ONLINE; account is kept afterwards, so getAccountState still
        // reports its later state.
        if(account.getState() == EVVoipAccount.AccountState.ONLINE) {
            account.logout();
        }
    }

    public void setIncomingCall(EVVoipCall call) {
        incomingCall = call;
    }

    public void setMonitorCall(EVVoipCall call) {
        monitorCall = call;
    }

    /**
     * 唤醒并解锁屏幕
     */
    public final void wakeAndUnlockScreen(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Only when the device is not interactive, a wake lock wakes the screen: it is
            // acquired with a 1000 ms timeout and released at once.
            if (!pm.isInteractive()) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
                wl.acquire(1000);
                wl.release();
            }

            // Created once and reused; disableKeyguard runs on every accepted incoming call,
            // whether or not the screen was off, and any failure is only logged.
            if (keyguardLock == null) {
                keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(tag);
            }
            keyguardLock.disableKeyguard();
        } catch (Exception e) {
            Logger.e("wake unlock failed, reason:" +  e.getMessage() );
        }
    }
}
