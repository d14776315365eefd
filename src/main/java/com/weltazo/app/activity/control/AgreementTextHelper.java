/*
 * Builds the spanned texts for agreement notices and the quota-update reminder card, and stores
 * the reminder on/off toggle. Each text builder joins literals into a SpannableStringBuilder and
 * attaches LinkSpan instances at offsets computed from those literals. It then sets the result on
 * the TextView and installs LinkMovementMethod so that taps reach the spans. bindReminderView
 * picks one of three notice states, then styles and wires the reminder button through isReminderOn
 * and setReminderOn, which read and write flags in AppConfig.
 */
package com.weltazo.app.activity.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.ResponseCallback;

/**
 * Static helpers that build the spanned agreement and notice texts, plus the reminder toggle
 * stored through AppConfig. Each link's offsets are computed from the same literals that make up
 * the text. Editing one literal without the other shifts or breaks the link.
 */
public class AgreementTextHelper {


    /**
     * 注册页面的协议
     */
    public static void setRegisterAgreementSpans(TextView textView,final BaseActivity activity){

        // The two listeners pass different protocol indexes (0 and 1) to ContractNavigator, so
        // each link opens its own document.
        OnClickListener action1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openProtocolPage(activity, 0);
            }

        };

        OnClickListener action2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openProtocolPage(activity,1);
            }

        };

        // Worked offsets: "同意" is 2 chars and the first bracketed title is 10, so link one covers
        // 2..12. Adding "及" (1) puts link two at 13..30, which ends exactly at the text length of
        // 30.
        String text = "同意"+"《示例理财注册协议》"+"及"+"《示例理财投资咨询与管理服务协议》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at its
        // edges.
        spannableStringBuilder.setSpan(new LinkSpan(action1, activity), "同意".length(), "同意".length()+"《示例理财注册协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new LinkSpan(action2, activity), "同意".length()+"《示例理财注册协议》".length()+"及".length(), "同意".length()+"《示例理财注册协议》".length()+"及".length()+"《示例理财投资咨询与管理服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would draw the spans but never dispatch clicks
        // to them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Same pattern as the registration text, but the two links go to two different
     * ContractNavigator methods with indexes 0 and 1.
     */
    public static void setFinancialAgreementSpans(TextView textView,final BaseActivity activity){

        OnClickListener action1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openWuYouBaoContract(activity,0);
            }

        };

        OnClickListener action2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openWuYouBaoCurrencyContract(activity,1);
            }

        };

        String text = "点击立即转入即代表你同意并签署"+"《示例理财活期宝投资协议》"+"及"+"《示例理财货币基金服务协议》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Prefix is 15 chars and the first title is 13, so link one covers 15..28. After "及" the
        // second title (14 chars) covers 29..43.
        spannableStringBuilder.setSpan(new LinkSpan(action1, activity), "点击立即转入即代表你同意并签署".length(), "点击立即转入即代表你同意并签署".length()+"《示例理财活期宝投资协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new LinkSpan(action2, activity), "点击立即转入即代表你同意并签署".length()+"《示例理财活期宝投资协议》".length()+"及".length(), "点击立即转入即代表你同意并签署".length()+"《示例理财活期宝投资协议》".length()+"及".length()+"《示例理财货币基金服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only one link here, and the trailing clause after the title stays plain text.
     */
    public static void setDebtAgreementSpan(TextView textView,final BaseActivity activity){
        String text = "点击确认赎回即代表你同意"+"《示例理财债权协议》"+"，且提交申请后不能取消赎回";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        final OnClickListener action1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openProtocolPage(activity,4);
            }

        };
        // The 12-char prefix plus the 10-char title gives a link over 12..22, leaving the trailing
        // notice unlinked.
        spannableStringBuilder.setSpan(new LinkSpan(action1, activity), "点击确认赎回即代表你同意".length(), "点击确认赎回即代表你同意".length()+"《示例理财债权协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Fills a reminder card view in place and returns the same view. associative == 1 allows a
     * countdown when DateFormatter reports it active; otherwise state 0 selects the work-time
     * notice and any other state selects the non-work-time one. context is cast to BaseActivity
     * for the countdown, so it must be one on that path.
     */
    public static View bindReminderView(final boolean reminderType, final int associative, final int state, final long timeInMillis, View view, final Context context, final ActionCallback actionCallback){
        final TextView updateTV = (TextView)view.findViewById(R.id.update_txt);

        final TextView tixingTV =  (TextView)view.findViewById(R.id.tixing_txt);
        final TextView tixingBTN = (TextView) view.findViewById(R.id.tixing);

        final ImageView ivTixing = (ImageView) view.findViewById(R.id.iv_tixing);
        final View llTixing = view.findViewById(R.id.ll_tixing);

        // Only the countdown branch shows updateTV. Both notice helpers hide it and show tixingTV
        // instead.
        if (associative == 1){
            if (DateFormatter.isCountdownActive(timeInMillis,reminderType)){
                updateTV.setVisibility(View.VISIBLE);
                tixingTV.setVisibility(View.GONE);
                DateFormatter.showCountdown((BaseActivity)context,timeInMillis,updateTV,tixingTV,state,actionCallback);
            }else if (state == 0){
                showWorkTimeNotice(context,tixingTV,updateTV);

            }else {
                showNonWorkTimeNotice(context,tixingTV,updateTV);
            }
        }else{
            if (state == 0){
                showWorkTimeNotice(context,tixingTV,updateTV);

            }else {
                showNonWorkTimeNotice(context,tixingTV,updateTV);
            }
        }

        // The initial button look comes from the stored flag. Off shows "add" in opaque white at
        // full icon alpha; on shows "cancel" in 0x99 white at alpha 178 (about 70%) with the _70
        // background.
        if (!isReminderOn(reminderType,context)){
            tixingBTN.setText("添加提醒");
            tixingBTN.setTextColor(0xffffffff);
            llTixing.setBackgroundResource(R.drawable.remin_btn);
            ivTixing.setAlpha(255);
        }else {
            tixingBTN.setText("取消提醒");
            tixingBTN.setTextColor(0x99ffffff);
            llTixing.setBackgroundResource(R.drawable.remin_btn_70);
            ivTixing.setAlpha(178);
        }


        // The listener reads the stored flag again at click time instead of capturing it at bind
        // time, so it follows changes made elsewhere after binding.
        llTixing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the reminder off needs confirmation. The flag and the styling change
                // only when the OK button is pressed, and cancelling leaves both as they were.
                if (isReminderOn(reminderType,context)){
                    //提示
                    MessageDialogBuilder builder = new MessageDialogBuilder(context);
                    builder.setMessage("是否取消提醒");
                    builder.setOkButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tixingBTN.setText("添加提醒");
                            AnalyticsHelper.trackEventWithContext(context, "DCB_btn_remind_cancle");
                            tixingBTN.setTextColor(0xffffffff);
                            llTixing.setBackgroundResource(R.drawable.remin_btn);
                            ivTixing.setAlpha(255);
                            setReminderOn(reminderType, context, false);
                        }
                    });
                    builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    MessageDialog confirmDialog = builder.buildConfirmDialog();
                    confirmDialog.show();

                }else {
                    // Turning the reminder on needs no confirmation. The flag is written first,
                    // then the event is tracked and the button switches to its "cancel" styling.
                    setReminderOn(reminderType, context, true);
                    AnalyticsHelper.trackEventWithContext(context, "DCB_btn_remind_add");
                    tixingBTN.setText("取消提醒");
                    tixingBTN.setTextColor(0x99ffffff);
                    llTixing.setBackgroundResource(R.drawable.remin_btn_70);
                    ivTixing.setAlpha(178);
                }
            }
        });

        return view;
    }

    /**
     * true selects the daily (plan) reminder flag and false the monthly one. setReminderOn uses
     * the same mapping, and the two must stay aligned.
     */
    public static boolean isReminderOn(boolean reminderType, Context context) {
        if (reminderType)
            return AppConfig.isRemindEnabled();
        else
            return AppConfig.isMonthlyRemindEnabled();
    }

    /**
     * Write counterpart of isReminderOn: true writes the daily flag and false the monthly flag.
     */
    public static void setReminderOn(boolean reminderType, Context context, boolean on) {
        if (reminderType)
            AppConfig.setDailyRemindEnabled(on);
        else
            AppConfig.setMonthlyRemindEnabled(on);
    }

    /**
     * minutes and seconds are inserted as given, with no padding or formatting applied here.
     */
    public static void showUpdateCountdown(TextView updateTV,String minutes,String seconds){
        String ss = "还有"+minutes+"分"+seconds+"秒，额度即将更新";
        SpannableStringBuilder s =new SpannableStringBuilder(ss);
        updateTV.setText(s);
    }

    /**
     * Both notice helpers hide the countdown line and show the fixed schedule text. They differ
     * only in the message.
     */
    public static void showWorkTimeNotice(Context context,TextView tixingTV,TextView updateTV){
        updateTV.setVisibility(View.GONE);
        tixingTV.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("工作日10:30、14:30、20:00，周末10:30更新额度\n其余时间不定时更新");
        tixingTV.setText(spannableStringBuilder);
    }

    public static void showNonWorkTimeNotice(Context context,TextView tixingTV,TextView updateTV){
        updateTV.setVisibility(View.GONE);
        tixingTV.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("工作日10:30, 14:30, 17:30, 20:00发布, 非工作日不定时发布");
        tixingTV.setText(spannableStringBuilder);
    }


    /**
     * Rebuilds updateTV's current text with a link that calls callback.onSuccess(null). The two
     * color spans are created but never attached to the text.
     */
    public static void setClickableTail(TextView textViewLarger,TextView textView, TextView updateTV, final BaseActivity activity, final ResponseCallback callback){
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff777777);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xff9a9a9a);
        String ss = updateTV.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ss);
        OnClickListener action1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSuccess(null);
            }

        };
        // The link runs from a fixed index of 12 to the end. The current text must be at least 12
        // characters long, because setSpan rejects a start past the end.
        spannableStringBuilder.setSpan(new LinkSpan(action1,activity), 12, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        updateTV.setText(spannableStringBuilder);
        updateTV.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Links the phrase "先开通余额生息服务" at the end of the hint. Its listener has an empty body.
     */
    public static void showExtraIncomeHint(TextView tv,Context mContext){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("额外收益：预约计息前存入金额可额外享受货币基金收益，近7日年化利率为4.5%。但需要你先开通余额生息服务");
        OnClickListener action2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        // The link starts right after the prefix literal and spans the 9 characters of the phrase,
        // which ends the string.
        spannableStringBuilder.setSpan(new LinkSpan(action2, mContext), "额外收益：预约计息前存入金额可额外享受货币基金收益，近7日年化利率为4.5%。但需要你".length(), "额外收益：预约计息前存入金额可额外享受货币基金收益，近7日年化利率为4.5%。但需要你".length()+"先开通余额生息服务".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Unlike the other link builders, the click goes through an AppNavigator rather than a
     * BaseActivity, opening protocol page 5.
     */
    public static void showDetailsLink(TextView tv, Context mContext,final AppNavigator navigator){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("更多详情请你参考你已同意并签署的"+"《示例理财资金管理规定》");
        final OnClickListener action1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContractNavigator.openProtocolPage(navigator, 5);
            }

        };
        spannableStringBuilder.setSpan(new LinkSpan(action1, mContext), "更多详情请你参考你已同意并签署的".length(), "更多详情请你参考你已同意并签署的".length()+"《示例理财资金管理规定》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Colors only the digits of count. For count 15 the text is "预计15工作日内计息" and the span covers
     * 2..4; the span width follows the digit count, including a minus sign for negative values.
     */
    public static void showPlannedInfo(TextView tv,int count){
        String countText = ""+count;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("预计"+countText+"工作日内计息");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff359df5),"预计".length(),"预计".length()+countText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
    }

    public static void setClickableSpan(TextView textView, final BaseActivity activity, OnClickListener onClickListener){
        String ss = textView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ss);
        // Same fixed start of 12 as setClickableTail, here with a caller-supplied listener. Any
        // existing spans on the text are dropped, because only its plain string is reused.
        spannableStringBuilder.setSpan(new LinkSpan(onClickListener,activity), 12, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * A span that forwards taps to a plain OnClickListener. context is kept only to resolve the
     * link color when the span is drawn.
     */
    public static class LinkSpan extends ClickableSpan implements OnClickListener {

        private final OnClickListener listener;
        private Context context;

        public LinkSpan(OnClickListener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link look: the theme style color, with the usual underline
            // removed.
            ds.setColor(context.getResources().getColor(R.color.style_color));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Used by the reminder countdown and by the confirm dialogs in PopupDialogs to report the
     * user's confirmation.
     */
    public interface ActionCallback{
        public void onConfirm();
    }
}
