/*
 * Records a new gesture pattern in two passes. A first drawing of at least MIN_PATTERN_SIZE cells
 * is copied into chosenPattern, and a second, identical drawing saves it through the application's
 * GesturePatternUtils and closes the screen. The current step lives in stage, and updateStage sets
 * the message, its color, the input state and the display mode for each step. The stage ordinal
 * and the chosen pattern as a string are kept across instance-state saving. The reset button drops
 * the first drawing and starts again from Introduction.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.ui.view.LockPatternView;
import com.renbera.ui.view.PatternCell;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseApplication;
import com.weltazo.app.dao.PageContentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码
 */
public class GestureCreatePasswordActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Each stage carries a header string id, left and right button modes, a footer id and whether
     * drawing is allowed. Every constant here uses Gone for both buttons and -1 for the footer.
     */
    protected enum GestureStage {

        /**
         * The order of these constants matters: the saved state stores stage.ordinal() and
         * onCreate restores it through values(), so reordering them would restore the wrong stage.
         */
        Introduction(R.string.lockpattern_recording_intro_header,
                LeftButtonMode.Gone, RightButtonMode.Gone, -1, true), HelpScreen(
                R.string.lockpattern_settings_help_how_to_record,
                LeftButtonMode.Gone, RightButtonMode.Gone, -1, false), ChoiceTooShort(
                R.string.lockpattern_recording_incorrect_too_short,
                LeftButtonMode.Gone, RightButtonMode.Gone, -1, true), FirstChoiceValid(
                R.string.lockpattern_pattern_entered_header,
                LeftButtonMode.Gone, RightButtonMode.Gone, -1, false), NeedToConfirm(
                R.string.lockpattern_need_to_confirm, LeftButtonMode.Gone,
                RightButtonMode.Gone, -1, true), ConfirmWrong(
                R.string.lockpattern_need_to_unlock_wrong, LeftButtonMode.Gone,
                RightButtonMode.Gone, -1, true), ChoiceConfirmed(
                R.string.lockpattern_pattern_confirmed_header,
                LeftButtonMode.Gone, RightButtonMode.Gone, -1, false);

        GestureStage(int headerMessage, LeftButtonMode leftMode,
                     RightButtonMode rightMode, int footerMessage,
                     boolean patternEnabled) {
            this.messageId = headerMessage;
            this.leftButton = leftMode;
            this.rightButton = rightMode;
            this.hintId = footerMessage;
            this.inputEnabled = patternEnabled;
        }

        final int messageId;
        final LeftButtonMode leftButton;
        final RightButtonMode rightButton;
        final int hintId;
        final boolean inputEnabled;
    }

    /**
     * Pairs a button text id with an enabled flag; Gone has no text, marked by -1.
     */
    enum LeftButtonMode {

        Cancel(android.R.string.cancel, true), CancelDisabled(
                android.R.string.cancel, false), Retry(
                R.string.lockpattern_retry_button_text, true), RetryDisabled(
                R.string.lockpattern_retry_button_text, false), Gone(-1, false);

        private LeftButtonMode(int text, boolean enabled) {
            this.textId = text;
            this.enabled = enabled;
        }

        final int textId;
        final boolean enabled;
    }

    /**
     * Same pairing for the right button; Gone again uses -1 for no text.
     */
    enum RightButtonMode {

        Continue(R.string.lockpattern_continue_button_text, true), ContinueDisabled(
                R.string.lockpattern_continue_button_text, false), Confirm(
                R.string.lockpattern_confirm_button_text, true), ConfirmDisabled(
                R.string.lockpattern_confirm_button_text, false), Ok(
                android.R.string.ok, true), Gone(-1, false);

        private RightButtonMode(int text, boolean enabled) {
            this.textId = text;
            this.enabled = enabled;
        }

        final int textId;
        final boolean enabled;
    }

    private static final int NO_ID = -1;

    private static final String KEY_UI_STAGE = "uiStage";
    private static final String KEY_CHOSEN_PATTERN = "chosenPattern";

    /**
     * Null until a long enough first drawing; the confirm stages throw if it is still null.
     */
    protected List<PatternCell> chosenPattern = null;

    protected TextView messageText;
    private LockPatternView patternView;
    protected TextView resetButton;
    /**
     * Replaced in onCreate before any drawing, since both the fresh and the restored path call
     * updateStage.
     */
    private GestureStage stage = GestureStage.NeedToConfirm;
    private PageContentDao passwordStore;
    /**
     * A fixed five-cell path that is animated only in the HelpScreen stage.
     */
    private final List<PatternCell> demoPattern = new ArrayList<PatternCell>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordStore = new PageContentDao(getApplicationContext());
        String stageTitle = "\u5f00\u59cb\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801";
        // The shorter title is used when the check screen opened this one with fromModifyPwd set
        // to "1".
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            String fromChange = (String) getActivity().getIntent().getExtras().get("fromModifyPwd");
            if (!TextUtils.isEmpty(fromChange) && "1".equals(fromChange)) {
                stageTitle = "\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801";
            }
        }
        setContentView(R.layout.gesturepassword_create);
        setBarTitle(stageTitle);
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            showMessage("");
        }

        demoPattern.add(PatternCell.of(0, 0));
        demoPattern.add(PatternCell.of(0, 1));
        demoPattern.add(PatternCell.of(1, 1));
        demoPattern.add(PatternCell.of(2, 1));
        demoPattern.add(PatternCell.of(2, 2));
        patternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        messageText = (TextView) findViewById(R.id.gesturepwd_create_text);

        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
        resetButton = (TextView) findViewById(R.id.reset);
        // A fresh start begins at Introduction; a restore rebuilds the pattern from its string
        // form and the stage from its saved ordinal.
        if (savedInstanceState == null) {
            updateStage(GestureStage.Introduction);
        } else {
            final String patternString = savedInstanceState
                    .getString(KEY_CHOSEN_PATTERN);
            if (patternString != null) {
                chosenPattern = GesturePatternUtils.stringToPattern(patternString);
            }
            updateStage(GestureStage.values()[savedInstanceState
                    .getInt(KEY_UI_STAGE)]);
        }
        // Reset hides itself again; only the ConfirmWrong stage makes it visible.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenPattern = null;
                patternView.clearPattern();
                updateStage(GestureStage.Introduction);
                resetButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For type 0, back sends the whole task to the background and the key is consumed, so the
        // screen cannot be closed without finishing. Every other key, and every key for other
        // types, goes to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 0) {
                flag = true;
                getActivity().moveTaskToBack(true);
            }
        }
        return flag || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ordinal is read back through GestureStage.values() in onCreate.
        outState.putInt(KEY_UI_STAGE, stage.ordinal());
        if (chosenPattern != null) {
            outState.putString(KEY_CHOSEN_PATTERN,
                    GesturePatternUtils.patternToString(chosenPattern));
        }
    }

    /**
     * 创建手势密码的监听
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {

            // Cancels a pending delayed clear so it cannot wipe the drawing that has just started.
            patternView.removeCallbacks(clearPatternTask);
            showRecordingInProgress();
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternDetected(List<PatternCell> pattern) {
            if (pattern != null) {
                if (stage == GestureStage.NeedToConfirm
                        || stage == GestureStage.ConfirmWrong) {
                    if (chosenPattern == null) {
                        throw new IllegalStateException(
                                "null chosen pattern in stage 'need to confirm");
                    }
                    // List equality compares the cells one by one in drawing order, so the same
                    // cells drawn in another order count as a mismatch.
                    if (chosenPattern.equals(pattern)) {
                        // 检测保存下密码并结束当前页面
                        saveAndFinish();
                    } else {
                        updateStage(GestureStage.ConfirmWrong);
                    }
                } else if (stage == GestureStage.Introduction
                        || stage == GestureStage.ChoiceTooShort) {
                    if (pattern.size() < GesturePatternUtils.MIN_PATTERN_SIZE) {
                        updateStage(GestureStage.ChoiceTooShort);
                    } else {
                        // Keeps its own copy instead of holding on to the list the view passed in.
                        chosenPattern = new ArrayList<PatternCell>(pattern);
                        updateStage(GestureStage.NeedToConfirm);
                    }
                } else {
                    // The stages that reach here all have input disabled, so a drawing is not
                    // expected in them.
                    throw new IllegalStateException("Unexpected stage " + stage
                            + " when " + "entering the pattern.");
                }
            }
        }

        private void showRecordingInProgress() {
            messageText.setText(R.string.lockpattern_recording_inprogress);
            messageText.setTextColor(0xff353535);
        }

        @Override
        public void onPatternCellAdded(List<PatternCell> pattern) {
        }

    };

    /**
     * Sets the message and its color, enables or disables drawing, and applies the stage's display
     * mode. The two error stages use red text and a delayed clear.
     */
    private void updateStage(GestureStage newStage) {
        stage = newStage;
        if (stage == GestureStage.ConfirmWrong
                || stage == GestureStage.ChoiceTooShort) {
            messageText.setTextColor(0xffff5050);
        } else {
            messageText.setTextColor(0xff353535);
        }
        if (newStage == GestureStage.ChoiceTooShort) {
            // The too-short message is formatted with MIN_PATTERN_SIZE as its argument.
            messageText.setText(getResources().getString(
                    newStage.messageId, Integer.valueOf(GesturePatternUtils.MIN_PATTERN_SIZE)));
        } else {
            messageText.setText(newStage.messageId);
        }

        // whether the patternView is enabled
        if (newStage.inputEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }

        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (stage) {
            case Introduction:
                patternView.clearPattern();
                break;
            case HelpScreen:
                patternView.setPattern(LockPatternView.DisplayMode.Animate, demoPattern);
                break;
            case ChoiceTooShort:
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClear();
                break;
            case FirstChoiceValid:
                break;
            case NeedToConfirm:
                patternView.clearPattern();
                break;
            case ConfirmWrong:
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClear();
                // Both button modes of ConfirmWrong are Gone, so every wrong confirmation shows
                // the reset button.
                if (newStage.leftButton == LeftButtonMode.Gone
                        && newStage.rightButton == RightButtonMode.Gone) {
                    resetButton.setVisibility(View.VISIBLE);
                }
                break;
            case ChoiceConfirmed:
                break;
        }
    }

    /**
     * Removing before posting keeps at most one clear pending, which then runs 2 seconds after the
     * latest error.
     */
    private void scheduleClear() {
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 2000L);
    }

    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void saveAndFinish() {
        ((BaseApplication) getApplicationContext()).getGesturePatternUtils().savePattern(chosenPattern);
        ActivityNavigator.showToast(this, "\u624b\u52bf\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f");
        finish();
    }

    @Override
    public boolean isGestureLockEnabled() {
        // Returns false for this screen, which is where the pattern is being set.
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
