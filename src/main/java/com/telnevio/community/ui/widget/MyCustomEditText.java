/*
 * Builds a horizontal row of three children added in this order: the prefix text, the EditText
 * stretched by weight 1, and the code button. The prefix and the button stay hidden until a
 * listener or provider is set. Text changes go from the EditText's watcher to the ChangeListener.
 * A tap on the button goes through requestCode, the provider's Observable, startCountdown and
 * finish. The requesting flag and the disposables are shared by these steps and reset by finish or
 * by detaching from the window.
 */
package com.telnevio.community.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itgreal.home.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The account screens' input row: an EditText (android:hint and android:inputType are taken from
 * the layout), with a "+86" country-code prefix once a zone listener is set, and a "Get code"
 * button once a certify provider is set. The button subscribes to the provider's request; when it
 * completes, the button counts down 60 seconds before it may be used again, and the provider
 * hears onFinish when the countdown ends or the request fails.
 */
public class MyCustomEditText extends LinearLayout {
    /**
     * Number of countdown ticks: the button reads 60s, then 59s down to 0s, before its label comes
     * back.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Hears the whole text after every change, including changes made through setText.
     */
    public interface ChangeListener {
        void onTextChanged(String text);
    }

    /**
     * Hears taps on the country-code prefix.
     */
    public interface ZoneNumSelectListener {
        void onZoneNumSelect();
    }

    public interface CertifyProvider {
        /** The request that sends the code, or null when nothing is sent; subscribed on the main thread at each tap. */
        Observable<Unit> getCertifyObservable();

        /** The button is usable again (countdown over or request failed). */
        void onFinish();
    }

    private final EditText editText;
    private final TextView zoneView;
    private final TextView codeButton;
    /**
     * Holds both the request and the countdown subscriptions, so that detaching can cancel them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stored without the plus sign; showZoneNum adds it only for display.
     */
    private String zoneNum = "86";
    private CertifyProvider certifyProvider;
    private ChangeListener changeListener;
    /**
     * True from a tap that started a request until finish or detach; while it is set, further taps
     * are ignored.
     */
    private boolean requesting;

    public MyCustomEditText(Context context) {
        this(context, null);
    }

    public MyCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        zoneView = new TextView(context);
        zoneView.setPadding(0, 0, dp(8), 0);
        zoneView.setVisibility(GONE);
        addView(zoneView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // zoneNum already holds "86" here, because field initialisers run after super and before
        // the rest of the constructor body.
        showZoneNum();

        editText = new EditText(context);
        // Indices 0 and 1 below follow the order of this array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        editText.setHint(a.getText(0));
        int inputType = a.getInt(1, InputType.TYPE_NULL);
        a.recycle();
        // A layout without android:inputType yields TYPE_NULL, which is replaced by plain text
        // input.
        editText.setInputType(inputType == InputType.TYPE_NULL ? InputType.TYPE_CLASS_TEXT : inputType);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeListener != null) {
                    changeListener.onTextChanged(s.toString());
                }
            }
        });
        // Zero width with weight 1 lets the field take the space that the prefix and the button
        // leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        codeButton = new TextView(context);
        codeButton.setText(R.string.login_get_verification);
        codeButton.setPadding(dp(8), dp(8), 0, dp(8));
        codeButton.setVisibility(GONE);
        codeButton.setOnClickListener(v -> requestCode());
        addView(codeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text.
        editText.setSelection(editText.getText().length());
    }

    /** The country calling code without "+", "86" unless another was chosen. */
    public String getZoneNum() {
        return zoneNum;
    }

    /** A null code keeps the current one. */
    public void setZoneNum(String zoneNum) {
        if (zoneNum != null && !zoneNum.isEmpty()) {
            // For example, "+852" is stored as "852" and shown as "+852"; an empty code is ignored
            // just like null.
            this.zoneNum = zoneNum.startsWith("+") ? zoneNum.substring(1) : zoneNum;
            showZoneNum();
        }
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setZoneNumSelectListener(ZoneNumSelectListener listener) {
        zoneView.setVisibility(listener == null ? GONE : VISIBLE);
        // A null listener hides the prefix and removes its click handler.
        zoneView.setOnClickListener(listener == null ? null : v -> listener.onZoneNumSelect());
    }

    public void setCertifyProvider(CertifyProvider provider) {
        this.certifyProvider = provider;
        // Hiding the button does not cancel a request that is already running.
        codeButton.setVisibility(provider == null ? GONE : VISIBLE);
    }

    private void showZoneNum() {
        zoneView.setText("+" + zoneNum);
    }

    private void requestCode() {
        if (certifyProvider == null || requesting) return;
        CertifyProvider provider = certifyProvider;
        Observable<Unit> request = provider.getCertifyObservable();
        // A null request leaves the button enabled, with nothing running and requesting still
        // false.
        if (request == null) return;
        requesting = true;
        codeButton.setEnabled(false);
        // Items are ignored. An error goes straight to finish with the provider taken at the tap,
        // and completion starts the countdown.
        disposables.add(request
                .subscribe(unit -> {
                }, error -> finish(provider), this::startCountdown));
    }

    private void startCountdown() {
        // Reads the field again, so onFinish goes to the provider that is set when the countdown
        // starts.
        CertifyProvider provider = certifyProvider;
        codeButton.setText(COUNTDOWN_SECONDS + "s");
        // Emits 1 to 60, the first after one second and then one each second, on RxJava's
        // computation scheduler, hence the observeOn before touching the button; tick 1 shows 59s
        // and tick 60 shows 0s, then completion resets the button.
        disposables.add(Observable.intervalRange(1, COUNTDOWN_SECONDS, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> codeButton.setText((COUNTDOWN_SECONDS - tick) + "s"),
                        error -> finish(provider),
                        () -> finish(provider)));
    }

    /**
     * Undoes what requestCode set and tells the provider that the button is usable again.
     */
    private void finish(CertifyProvider provider) {
        requesting = false;
        codeButton.setEnabled(true);
        codeButton.setText(R.string.login_get_verification);
        if (provider != null) {
            provider.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear cancels both subscriptions but, unlike dispose, keeps the container usable for
        // taps after the view is attached again; the provider hears no onFinish here.
        disposables.clear();
        requesting = false;
        codeButton.setEnabled(true);
        codeButton.setText(R.string.login_get_verification);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // For example, 8dp at density 2.75 becomes 22 pixels after rounding.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
