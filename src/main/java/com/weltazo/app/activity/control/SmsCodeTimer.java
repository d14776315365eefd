/*
 * Drives the countdown before an SMS code can be resent, using the views with ids info and sendBtn
 * inside a given View. Only one timer runs at a time, held in the static currentTimer.
 * startCountdown saves the send time under a key and runs the full interval. resumeCountdown
 * derives the remaining time from that saved time, so the countdown continues when a screen is
 * rebuilt. While the timer ticks the button is hidden and info shows the seconds left; onFinish
 * hides info, restores the resend button and then calls the optional FinishCallback.
 */
package com.weltazo.app.activity.control;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;

/**
 * 短信验证码倒计时工具类
 */
public class SmsCodeTimer extends CountDownTimer {

    private TextView infoText;
    private Button sendButton;
    /**
     * A single timer is shared by all screens. Starting a new one cancels the old one, whose views
     * may belong to another screen.
     */
    private static SmsCodeTimer currentTimer;

    /**
     * startCountdown and resumeCountdown create a new instance each time, so the callback must be
     * set on getCurrentTimer() after they return.
     */
    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    private FinishCallback finishCallback;

    @Override
    public void onFinish() {
        infoText.setVisibility(View.GONE);
        setResendState(sendButton);
        if (finishCallback != null) {
            finishCallback.onFinished();
        }
    }

    /**
     * Both views are looked up once here. If view lacks R.id.info or R.id.sendBtn, the later tick
     * and finish calls throw a NullPointerException.
     */
    public SmsCodeTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        infoText = (TextView) view.findViewById(R.id.info);
        sendButton = (Button) view.findViewById(R.id.sendBtn);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendButton.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        // Integer division truncates, so 45900 ms remaining shows "45秒".
        String temp = millisUntilFinished / 1000 + "秒";
        infoText.setText(temp);
    }

    public static void resumeCountdown(String key, View view,
                                       boolean canResendWhenCountdownOverdue) {

        long currentTime = System.currentTimeMillis();
        long lastSendTime = AppConfig.getLastSendTime(key);

        TextView infoText = (TextView) view.findViewById(R.id.info);
        Button sendButton = (Button) view.findViewById(R.id.sendBtn);

        // Resumes only when the last send was within codeResendInterval. For example, with a
        // 60000 ms timeout and a send 15000 ms ago, 45000 ms remain. A zero or negative gap falls
        // through to the idle state.
        if (currentTime - lastSendTime > 0
                && currentTime - lastSendTime < AppConfig.codeResendInterval) {
            // 继续上次未结束的倒计时
            if (currentTimer != null) currentTimer.cancel();
            currentTimer = new SmsCodeTimer(lastSendTime
                    + AppConfig.codeResendInterval - currentTime, 1000, view);
            currentTimer.cancel();
            currentTimer.start();


        } else {
            infoText.setVisibility(View.GONE);
            // When no countdown is pending, a true flag shows "重新获取验证码", otherwise "获取验证码". Both
            // leave the button visible and clickable.
            if (canResendWhenCountdownOverdue) {
                setResendState(sendButton);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                sendButton.setText("获取验证码");
                sendButton.setClickable(true);
            }
        }
    }

    /**
     * Only the button changes here; the timer is not started, so callers follow this with
     * startCountdown.
     */
    public static void setSendingState(Button sendButton) {
        sendButton.setText("正在发送");
        sendButton.setClickable(false);
    }

    public static void setResendState(Button sendButton) {
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText("重新获取验证码");
        sendButton.setClickable(true);
    }

    /**
     * 开始倒计时
     */
    public static void startCountdown(View view, String key) {
        if (currentTimer != null) currentTimer.cancel();
        currentTimer = new SmsCodeTimer(AppConfig.codeResendInterval,
                1000, view);
        // The send time is saved before the timer starts, so a later resumeCountdown with the same
        // key resumes from this moment.
        AppConfig.saveSendTime(System.currentTimeMillis(), key);
        currentTimer.cancel();
        currentTimer.start();
    }

    /**
     * Returns null before any countdown has started, and afterwards may return a timer that has
     * already finished or been cancelled.
     */
    public static SmsCodeTimer getCurrentTimer() {
        return currentTimer;
    }

    public interface FinishCallback {
        void onFinished();
    }

}
