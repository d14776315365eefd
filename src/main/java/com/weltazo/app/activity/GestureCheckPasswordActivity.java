/*
 * Checks the stored gesture pattern before it is turned off or changed, depending on the intent
 * extra "type". A matching pattern with type 1 deletes the stored entry; any other type opens the
 * create screen with fromModifyPwd set to "1", and both paths then finish this screen. A wrong
 * pattern of at least the minimum size counts as a failure. The failure that reaches the limit
 * locks the pattern view for a 30-second countdown, after which the count resets. onDestroy
 * removes the pending lockout and cancels the countdown.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.ui.view.LockPatternView;
import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.PatternCell;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseApplication;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.service.AccountService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校验手势密码，用于关闭或修改手势密码
 */
public class GestureCheckPasswordActivity extends BaseActivity {

    private PageContentDao passwordStore;
    private LockPatternView lockPatternView;
    /**
     * Counts only wrong patterns that are long enough, and is set back to 0 only when a lockout
     * countdown finishes.
     */
    private int failCount = 0;
    private Animation shakeAnimation;
    private TextView statusText;
    /**
     * 1 means close the gesture password; any other value means modify it.
     */
    private int checkType;
    /**
     * Null until the first lockout starts; kept so onDestroy can cancel it.
     */
    private CountDownTimer lockoutTimer = null;
    /**
     * Holds the delayed lockout task, so onDestroy can remove it separately from the view's own
     * posts.
     */
    private Handler handler = new Handler();
    /**
     * Posted on the pattern view 2 seconds after a wrong attempt that is still under the limit, so
     * the wrong pattern stays visible briefly.
     */
    private Runnable clearPatternTask = new Runnable() {

        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Removes a pending clear from the last wrong attempt so it cannot erase the pattern
            // now being drawn.
            lockPatternView.removeCallbacks(clearPatternTask);
            onPatternStartCleanup();
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternDetected(List<PatternCell> pattern) {
            if (pattern != null) {
                // The stored pattern is compared through the application's shared
                // GesturePatternUtils instance.
                if (((BaseApplication) getApplicationContext())
                        .getGesturePatternUtils().checkPattern(pattern)) {
                    // 密码一致
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    if (checkType == 1) {
                        // 关闭的操作
                        passwordStore.deleteWhereEq("key", GesturePatternUtils.GESTURE_KEY);
                        showToast("\u624b\u52bf\u5bc6\u7801\u5df2\u5173\u95ed");
                    } else {
                        // 跳转到修改密码页
                        Map<String, Serializable> param = new HashMap<String, Serializable>();
                        param.put("fromModifyPwd", "1");
                        ActivityNavigator.startActivity(GestureCheckPasswordActivity.this, GestureCreatePasswordActivity.class, param);
                    }
                    // Both outcomes of a correct pattern close this screen, so it is not left on
                    // the back stack.
                    finish();
                }else {
                    // 密码不一致
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than MIN_PATTERN_SIZE only show a toast and do not add to
                    // failCount.
                    if (pattern.size() >= GesturePatternUtils.MIN_PATTERN_SIZE) {
                        failCount++;
                        // Attempts left; for example, with a limit of 5 the third failure gives 5
                        // - 3 = 2.
                        int restCount = GesturePatternUtils.MAX_ERROR_COUNT - failCount;
                        // Stays true only while failCount has not passed the limit, so later wrong
                        // drawings no longer update the status text.
                        if (restCount >= 0) {
                            if(restCount == 0){
                                showToast("\u4f60\u5df25\u6b21\u8f93\u9519\u5bc6\u7801\uff0c\u8bf730\u79d2\u540e\u518d\u8bd5");
                            }
                            statusText.setText("\u5bc6\u7801\u9519\u8bef\uff0c\u8fd8\u53ef\u4ee5\u518d\u8f93\u5165" + restCount + "\u6b21");
                            statusText.setTextColor(Color.parseColor("#ffff6f59"));
                            statusText.startAnimation(shakeAnimation);
                        }
                    } else {
                        showToast("\u8f93\u5165\u957f\u5ea6\u4e0d\u591f\uff0c\u8bf7\u91cd\u8bd5");
                    }

                    // At or over the limit no clear is scheduled, because the lockout task clears
                    // the pattern itself.
                    if (failCount >= GesturePatternUtils.MAX_ERROR_COUNT) {
                        // Only the failure that exactly reaches the limit posts the lockout, so
                        // further drawings before it starts cannot post a second one.
                        if (failCount == GesturePatternUtils.MAX_ERROR_COUNT) {
                            handler.postDelayed(lockoutTask, 2000L);
                        }
                    } else {
                        lockPatternView.postDelayed(clearPatternTask, 2000L);
                    }
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<PatternCell> pattern) {
        }

        private void onPatternStartCleanup() {
        }
    };
    private Toast toast;

    /**
     * Reuses one Toast, so a new message replaces the text of the current one instead of queueing
     * another toast. It is centered when it is first created.
     */
    private void showToast(CharSequence msg){
        if(toast==null){
            toast=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }


    private Runnable lockoutTask = new Runnable() {

        @Override
        public void run() {
            lockPatternView.clearPattern();
            // Input is blocked until the countdown's onFinish re-enables the view.
            lockPatternView.setEnabled(false);
            lockoutTimer = new CountDownTimer(
                    30001L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick gets about 30001 ms, which gives 30 - 1 = 29; any value below
                    // 2000 gives 0 or less and restores the prompt in black.
                    int tsec = (int) (millisUntilFinished / 1000L) - 1;
                    if (tsec > 0) {
                        // 更新状态栏中的秒数
                        statusText.setText(tsec + " \u79d2\u540e\u91cd\u8bd5");
                    } else {
                        // 结束之后重试
                        statusText.setText("\u8bf7\u8f93\u5165\u624b\u52bf\u5bc6\u7801");
                        statusText.setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onFinish() {
                    lockPatternView.setEnabled(true);
                    // Resetting here gives the user the full number of attempts again after a
                    // lockout.
                    failCount = 0;
                }
            }.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordStore = new PageContentDao(getApplicationContext());
        //1 表示关闭
        checkType = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.gesturepassword_check);
        if (checkType == 1) {
            // 设置头部
            setBarTitle("\u5173\u95ed\u624b\u52bf\u5bc6\u7801");
        } else {
            setBarTitle("\u4fee\u6539\u624b\u52bf\u5bc6\u7801");
        }
        showMessage("");

        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);

        statusText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        // 忘记密码
        findViewById(R.id.gesturepwd_unlock_forget)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 对话框提示重新登录
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                        builder.setMessage("\u5fd8\u8bb0\u624b\u52bf\u5bc6\u7801\uff0c\u9700\u91cd\u65b0\u767b\u5f55");
                        builder.setOkButton("\u91cd\u65b0\u767b\u5f55", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Forgetting the pattern logs out, sets pending action 1
                                // (open login) and reopens MainTabsActivity.
                                AccountService.logout(true);
                                AppConfig.setPendingAction(1);
                                getActivity().startActivity2(MainTabsActivity.class);

                            }
                        });
                        builder.setCancelButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.buildConfirmDialog().show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the lockout and countdown so they do not touch the views after the screen is gone.
        handler.removeCallbacks(lockoutTask);
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }
    }

    @Override
    public boolean isGestureLockEnabled() {
        // Returns false for this screen, which does its own pattern check.
        return false;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }
}
