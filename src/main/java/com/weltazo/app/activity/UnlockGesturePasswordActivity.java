/*
 * Gates the app behind a gesture pattern. onCreate attaches the pattern listener, loads the shake
 * animation and writes a greeting. Each detected pattern is checked by the application's
 * GesturePatternUtils. A match marks the app as foreground and closes the page. A miss counts only
 * when the pattern is long enough; it shows how many tries remain, and the fifth counted miss logs
 * out. The "forget" link offers a re-login, and two back presses within two seconds send the task
 * to the background.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.ui.view.LockPatternView;
import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.PatternCell;
import com.weltazo.app.R;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseApplication;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.UserCache;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势解锁密码
 */
@ActivityLayout(value = R.layout.gesturepassword_unlock)
public class UnlockGesturePasswordActivity extends BaseActivity {

    @ViewInject(value = R.id.gesturepwd_unlock_lockview)
    private LockPatternView lockView;

    @ViewInject(value = R.id.gesturepwd_unlock_text)
    private TextView tipText;

    @ViewInject(value = R.id.gesturepwd_unlock_forget)
    private TextView forgetText;

    /**
     * Loaded in onCreate and played on the tip text after each counted wrong pattern.
     */
    private Animation shakeAnimation;

    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * queueing another.
     */
    private Toast toast;

    private PageContentDao gestureStore;

    /**
     * Counts only wrong patterns of at least MIN_PATTERN_SIZE cells. It is reset to 0 when the
     * lockout countdown finishes.
     */
    private int errorCount = 0;

    /**
     * Kept in a field so that onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer = null;
    private Handler handler = new Handler();

    /**
     * Posted on lockView 2000 ms after a wrong pattern. onPatternStart and onPatternCleared remove
     * it, so a pending clear cannot wipe a pattern the user has started drawing.
     */
    private Runnable clearRunnable = new Runnable() {
        public void run() {
            lockView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            lockView.removeCallbacks(clearRunnable);
            resetPattern();
        }

        @Override
        public void onPatternCellAdded(List<PatternCell> pattern) {
        }

        @Override
        public void onPatternCleared() {
            lockView.removeCallbacks(clearRunnable);
        }

        @Override
        public void onPatternDetected(List<PatternCell> pattern) {
            int retry;
            // A null pattern is ignored entirely, with no count, message or clear.
            if (pattern != null) {
                if (((BaseApplication) getActivity().getApplicationContext()).getGesturePatternUtils().checkPattern(pattern)) {
                    lockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // 设置应用为前台
                    ((BaseApplication) getActivity().getApplication()).setBackgroundState(false);
                    ActivityNavigator.closePage(getActivity());
                } else {
                    lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than MIN_PATTERN_SIZE only get a toast and do not use up a
                    // try.
                    if (pattern.size() >= GesturePatternUtils.MIN_PATTERN_SIZE) {
                        errorCount++;
                        // For example, with MAX_ERROR_COUNT 5 and errorCount now 3, retry is 2 and
                        // the tip reads "密码错误，还可以再输入2次".
                        retry = GesturePatternUtils.MAX_ERROR_COUNT - errorCount;
                        if (retry >= 0) {
                            // The fifth counted failure logs out, sets pending action 1 (open login)
                            // and opens the main tabs. The return skips the delayed clear below, since
                            // the activity is finishing.
                            if (retry == 0) {
                                showToast("你已5次输错密码，请重新登录");
                                AccountService.logout(true);
                                AppConfig.setPendingAction(1);
                                getActivity().startActivity2(MainTabsActivity.class);
                                getActivity().finish();
                                return;
                            } else {
                                tipText.setText("密码错误，还可以再输入" + retry + "次");
                                tipText.setTextColor(Color.parseColor("#ffff6f59"));
                                tipText.startAnimation(shakeAnimation);
                            }
                        }
                    } else {
                        showToast("输入长度不够，请重试");
                    }
                    // At MAX_ERROR_COUNT or more the lockout runnable is scheduled instead of the
                    // plain clear. Either one runs after 2000 ms.
                    if (errorCount >= GesturePatternUtils.MAX_ERROR_COUNT) {
                        handler.postDelayed(timeoutRunnable, 2000);
                    } else {
                        lockView.postDelayed(clearRunnable, 2000);
                    }
                }
            }
        }

        private void resetPattern() {

        }
    };
    /**
     * Clears and disables the lock view, then runs a countdown. Input is accepted again only after
     * onFinish.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            lockView.clearPattern();
            lockView.setEnabled(false);
            // The 30001 ms total with 1000 ms ticks makes the first tick, at about 30001 ms, show
            // 30 - 1 = 29. Below 2000 ms the count is 0 or less, so the normal prompt and black
            // color come back before the view is re-enabled.
            timer = new CountDownTimer(30001, 1000) {
                public void onTick(long millisUntilFinished) {
                    int count = (int) (millisUntilFinished / 1000) - 1;
                    if (count > 0) {
                        tipText.setText(count + " 秒后重试");
                    } else {
                        tipText.setText("请输入手势密码");
                        tipText.setTextColor(Color.BLACK);
                    }
                }

                // Re-enabling and zeroing errorCount together give the user a fresh set of tries
                // after the wait.
                public void onFinish() {
                    lockView.setEnabled(true);
                    errorCount = 0;
                }
            }.start();
        }
    };

    @Override
    public boolean isGestureLockEnabled() {
        return false;
    }

    private void showToast(CharSequence message) {
        // The toast is created once, centered. Later calls only swap its text.
        if (null == toast) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureStore = new PageContentDao(getActivity().getApplicationContext());
        lockView.setOnPatternListener(patternListener);
        lockView.setTactileFeedbackEnabled(true);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
        User user = UserCache.getUser();
        // The greeting uses the nickname when IsRealVerfy() is true and the phone number
        // otherwise. With no cached user it falls back to the plain prompt.
        if (user != null) {
            if (user.IsRealVerfy()) {
                tipText.setText("欢迎你，" + user.getNickName());
            } else {
                tipText.setText("欢迎你，" + user.getPhone());
            }
        } else {
            tipText.setText("请输入手势密码");
        }
        // Opens a confirm dialog. Only its OK button logs out. Cancel just dismisses the dialog.
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                builder.setMessage("忘记手势密码，需重新登录");
                builder.setOkButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same logout and pending action as the fifth failure, but this path does
                        // not call finish() here.
                        AccountService.logout(true);
                        AppConfig.setPendingAction(1);
                        getActivity().startActivity2(MainTabsActivity.class);
                    }
                });
                builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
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
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return this.getActivity();
    }

    /**
     * Static, so it is shared by all instances and outlives a recreated activity. The first back
     * press sets it, and a Timer thread clears it 2000 ms later.
     */
    private static Boolean backPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exitApp. Every key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return false;
    }

    private void exitApp() {
        if (!backPressed) {
            backPressed = true;
            ActivityNavigator.showToast(getActivity(), "再按一次退出程序");
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                    // Cancelling the Timer after its single run ends the Timer's background
                    // thread.
                    tExit.cancel();
                }
            }, 2000);
        } else {
            // A second press inside the two-second window moves the whole task to the background
            // without finishing this activity, so the lock screen is still on top when the app
            // returns.
            getActivity().moveTaskToBack(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown's ticks from updating views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
