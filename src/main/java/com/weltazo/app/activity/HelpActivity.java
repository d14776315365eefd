/*
 * Shows a help dialog screen whose title and body come either from the built-in texts chosen by a
 * numeric help type or from whatever the layout already shows, plus an optional underlined link to
 * a web page. onCreate reads the launching intent's extras "isLocal", "helpType" and "url", then
 * uses getHelpTitle and getHelpText, two parallel switches over the same HELP_* constants, to fill
 * the views. The URL is kept in a field so the link's click handler can open it later.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;

/**
 * The layout annotation and the ViewInject fields let the base class inflate the view and bind the
 * widgets before onCreate's body touches them.
 */
@ActivityLayout(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    @ViewInject(R.id.title_help)
    private TextView titleText;

    @ViewInject(R.id.check_more)
    private TextView checkMoreText;

    @ViewInject(R.id.msg)
    private TextView messageText;

    @ViewInject(R.id.close)
    private View closeButton;

    /**
     * The HELP_* values are the accepted "helpType" extras; every one from 0 to 14 has a case in
     * both switches below, so a new type needs a case in each.
     */
    public static final int HELP_APPOINTMENT = 0;
    public static final int HELP_APPOINTMENT_DESC = 1;
    public static final int HELP_MONTHLY = 2;
    public static final int HELP_TRANSFER = 3;
    // 账户资产说明
    public static final int HELP_TOTAL_ASSETS = 4;
    // 今日收益
    public static final int HELP_TODAY_INCOME = 5;
    // 待收本金
    public static final int HELP_PENDING_PRINCIPAL = 6;
    // 待收收益
    public static final int HELP_PENDING_INTEREST = 7;
    // 累计总投资
    public static final int HELP_TOTAL_INVESTED = 8;
    // 累计总收益
    public static final int HELP_TOTAL_EARNINGS = 9;
    // 帮助说明
    public static final int HELP_FIXED_DEPOSIT = 10;
    public static final int HELP_CURRENT_DEPOSIT = 11;
    // 账户余额
    public static final int HELP_BALANCE = 12;
    // 本金卷使用规则
    public static final int HELP_COUPON_RULES = 13;
    // 续投规则
    public static final int HELP_REINVEST_RULES = 14;

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Set once in onCreate from the "url" extra and read only by checkMore; null or empty means no
     * link is shown.
     */
    private String helpUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing the paint flags with only UNDERLINE_TEXT_FLAG drops anti-aliasing, so it is
        // turned back on in the next line.
        checkMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkMoreText.getPaint().setAntiAlias(true);
        checkMoreText.setVisibility(View.GONE);
        // The intent must carry "isLocal" and "helpType"; unboxing a missing one through the casts
        // below throws NullPointerException.
        Bundle params = getActivity().getIntent().getExtras();
        boolean isLocal = (boolean) params.get("isLocal");
        int helpType = (int) params.get("helpType");
        helpUrl = (String) params.get("url");
        // When isLocal is false the title and message views keep whatever the layout gives them,
        // and helpType is read but not used.
        if (isLocal) {
            String title = getHelpTitle(helpType);
            String message = getHelpText(helpType);
            titleText.setText(title);
            messageText.setText(message);
        }
        // The link stays hidden unless a non-empty URL was passed, so a null or "" url leaves only
        // the close button.
        if (TextUtils.isEmpty(helpUrl)) {
        } else {
            checkMoreText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    // 获取对应帮助说明内容
    private String getHelpText(int helpType) {
        // Types outside 0–14 fall to the default and yield an empty body rather than an error.
        switch (helpType) {
            case HELP_APPOINTMENT:
                // Types 0 and 14 read string resources instead of inline literals, so their
                // wording follows the app's resource configuration.
                return getActivity().getResources().getString(R.string.help_fragment_appointment_explain);
            case HELP_APPOINTMENT_DESC:
                return "预约定存宝是示例平台为了帮助无法在固定发布时间购买定存宝的用户推出的贴心服务。用户设定好要预约的产品和额度后，系统会在一定时间内自动完成定存宝的购买。 预约可以帮助我们更早获知不同期限产品的需求量，从而更好的调节产品额度，帮助用户更快完成投资。";
            case HELP_MONTHLY:
                return "月息通是示例平台推出的每月还本付息的投资项目。投资本金和收益将以等额本息的方式每个月返回账户，月月都有现金流！";
            case HELP_TRANSFER:
                return "因为转让标收益更高，期限更短。在示例平台，出让人在转让项目时，为了使交易更快成交，会给受让人一定的折让优惠；同时，由于受让人购买的是转让项目，投资期限是项目的原投资期限减去转让人的持有期限，因此投资期限也会更短。";
            case HELP_TOTAL_ASSETS:
                return "账户总资产=可用余额+预约中冻结金额+待收本金+待收收益";
            case HELP_TODAY_INCOME:
                return "投资人计息中产品的今日理论收益值之和资产统计页面";
            case HELP_PENDING_PRINCIPAL:
                return "投资人已投资而尚未收回的本金";
            case HELP_PENDING_INTEREST:
                return "投资人已计算而尚未收回的收益";
            case HELP_TOTAL_INVESTED:
                return "投资人在示例平台投资成功的所有已计息本金";
            case HELP_TOTAL_EARNINGS:
                return "投资人在示例平台所获得的所有投资收益以及其他收益（包括但不限于罚息，推广活动收入等）";
            case HELP_FIXED_DEPOSIT:
                return "定存宝是示例平台推出的定期理财计划，目前提供3、6、12个月三种不同期限。投资人购买相应产品后，本金和收益将在投资期限到达时一次性返还。";
            case HELP_CURRENT_DEPOSIT:
                return "活期宝是示例平台推出的一款活期理财产品，投资人购买该产品并完成计息后，可随时取回全部或部分投资金额及所获得的收益。";
            case HELP_BALANCE:
                return "账户余额=可用余额+预约中冻结金额";
            case HELP_COUPON_RULES:
                return "1、进入理财产品页面（如定存宝A），输入你想购买的理财产品金额。\n" +
                        "2、选择一张可用的本金券。\n" +
                        "3、提交购买后，你的账户余额中将会扣去的金额为：本次投资金额-本金券面额。\n" +
                        "4、赎回时将扣除使用的本金券金额。";
            case HELP_REINVEST_RULES:
                return getActivity().getResources().getString(R.string.help_fragment_myding_reinvest);
            default:
                return "";
        }
    }

    // 获取对应帮助说明标题
    private String getHelpTitle(int helpType) {
        // Must stay in step with getHelpText: each type that has a body here has a matching title,
        // and unknown types give "".
        switch (helpType) {
            case HELP_APPOINTMENT:
                return "定存宝预约说明";
            case HELP_APPOINTMENT_DESC:
                return "抢不到心仪产品，预约帮你搞定";
            case HELP_MONTHLY:
                return "什么是月息通？";
            case HELP_TRANSFER:
                return "为什么高手都喜欢抢转让区？";
            case HELP_TOTAL_ASSETS:
                return "账户总资产";
            case HELP_TODAY_INCOME:
                return "今日收益";
            case HELP_PENDING_PRINCIPAL:
                return "待收本金";
            case HELP_PENDING_INTEREST:
                return "待收收益";
            case HELP_TOTAL_INVESTED:
                return "累计总投资";
            case HELP_TOTAL_EARNINGS:
                return "累计总收益";
            case HELP_FIXED_DEPOSIT:
                return "什么是定存宝？";
            case HELP_CURRENT_DEPOSIT:
                return "什么是活期宝？";
            case HELP_BALANCE:
                return "账户余额";
            case HELP_COUPON_RULES:
                return "本金券使用规则";
            case HELP_REINVEST_RULES:
                return "续投规则";
            default:
                return "";
        }
    }

    @ViewClick(R.id.close)
    private void close(View v) {
        // Finishing first and then overriding the transition makes the dialog fade out instead of
        // using the default exit animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @ViewClick(R.id.check_more)
    private void checkMore(View v) {
        // The help screen finishes right after launching the page, so going back from the web page
        // skips it.
        ActivityNavigator.openWebPage(getActivity(), helpUrl);
        finish();
    }

}
