/*
 * Shows the account and security page from cached data, then routes each row tap to the page that
 * fits the user's current state. On creation it reads the cached user and profile from UserCache,
 * fills the status labels and shows or hides the new-version badge. onResume refetches the profile
 * from the server when RefreshFlagStore reports a refresh for this class. Each click handler logs
 * an analytics event before navigating. The bank card, email and emergency contact handlers pick
 * their target from the cached profile, and the bank card handler may first fetch the card list.
 */
package com.weltazo.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.current.DemoMainFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BankCardListInfo;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.AppUpdater;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(R.layout.f_account_safe)
public class AccountSafeFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "AccountSafeFragment";
    }

    /**
     * Made visible by renderProfile, so the content only appears once a profile has been rendered.
     */
    @ViewInject(R.id.llContent)
    LinearLayout contentLayout;
    @ViewInject(R.id.realName)
    private TextView realName;//真实姓名
    @ViewInject(R.id.mobile)
    private TextView mobile;//手机
    @ViewInject(R.id.email)
    private TextView email;//邮箱
    @ViewInject(R.id.bankcard)
    private TextView bankcardText;//绑定银行卡
    @ViewInject(R.id.password)
    private TextView passwordText;//支付密码
    @ViewInject(R.id.realnameVerify)
    private TextView realnameVerifyText;//实名认证
    @ViewInject(R.id.emergencyContact)
    private TextView emergencyContactText;//紧急联系人
    @ViewInject(R.id.rl_bankcard)
    private View bankcardLayout;
    @ViewInject(R.id.rl_test_demo)
    private View testDemoLayout;
    @ViewInject(R.id.versionImage)
    private ImageView versionImage;

    /**
     * Cached user read by loadUser; only its phone is used on this page.
     */
    private User user;
    private String nickName = "";
    /**
     * Shown only when no user is cached: loadUser replaces it with the user's phone, or with ""
     * when that phone is empty.
     */
    private String phone = "未设定";
    /**
     * The status defaults stay on screen until renderProfile finds matching data. renderProfile
     * only ever moves them to the bound or added text, so within one instance a later profile that
     * lacks the data does not reset them.
     */
    private String emailStatus = "未绑定";
    private String bankcardStatus = "未绑定";
    private String payPasswordStatus = "请设置支付密码";
    private String idcardStatus = "未认证";
    private String emergencyStatus = "未添加";

    /**
     * Last profile read from UserCache. Click handlers re-read it before deciding, and loadProfile
     * shows a loading dialog only while it is null. A fresh server profile is rendered but not
     * stored here.
     */
    UserProfile profile;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("账户与安全");

        // 如果有新版本，显示版本提示图标
        if (AppConfig.getLatestVersion() == null
                || !AppUpdater.isNewerThanInstalled(AppConfig.getLatestVersion())) {
            // The null check comes first so isNewerThanInstalled is never called without a known
            // latest version; the badge shows only when that version is newer than the installed
            // one.
            versionImage.setVisibility(View.GONE);
        } else {
            versionImage.setVisibility(View.VISIBLE);
        }

        if (!AppConfig.ApiUrls.isRelease) {
        }

        showBackButton();

        profile = UserCache.getUserProfile();
        // Must run before renderProfile, because renderProfile writes the phone value that
        // loadUser sets into the mobile label.
        loadUser();
        if (profile != null) {
            // A failure while rendering the cached profile is logged under the tag "error" instead
            // of ending the page.
            try {
                renderProfile(profile);
            } catch (Exception e) {
                Log.e("error", "fail to render view:" + e.getMessage());
            }
        }
    }

    public void loadUser() {
        user = UserCache.getUser();
        if (user != null) {
            phone = user.getPhone();
        }
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The server fetch in onResume depends only on this refresh flag, so the cached render
        // from onActivityCreated may be replaced right away on the first resume.
        if (RefreshFlagStore.getRefreshFlag(AccountSafeFragment.class, true)) {
            loadProfile();
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    /**
     * 银行卡管理
     */
    @ViewClick(R.id.bankcard)
    public void bankcardClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_bankcard");
        // Re-reads the cache so the choice reflects the latest profile rather than the one
        // rendered earlier.
        profile = UserCache.getUserProfile();
        if (profile != null && profile.getBankcardCount() > 0) {
            // Disables the row while the card list request is in flight; both the success and
            // error callbacks re-enable it.
            bankcardLayout.setClickable(false);
            AppServiceFacade.loadBankCards(this, new ResponseCallback<BankCardListInfo>() {
                @Override
                public void onSuccess(final BankCardListInfo bankCardListInfo) {
                    // The same extras map, holding the fetched list, goes to every target except
                    // the audit-waiting page.
                    Map<String, Serializable> map = new HashMap<String, Serializable>();
                    map.put("bankCardListInfo", bankCardListInfo);
                    // Routing follows the inline notes. Audit status 0 opens the waiting page.
                    // Status 3 with read flag 0 opens the failure page. Any other case opens
                    // BankcardFragment when a checked card exists and the card list otherwise, so
                    // status 3 with read flag 1 falls through to the card pages.
                    if (bankCardListInfo.getChangeAuditStatus() == 0) { //审核中
                        startActivity2(BankcardAuditWaitingFragment.class);
                    } else if (bankCardListInfo.getChangeAuditStatus() == 3 && bankCardListInfo.getChangeAuditReadFlag() == 0) { //审核失败，并且未读
                        startActivityWithExtras(BankcardAuditFailFragment.class, map);
                    } else {
                        if (bankCardListInfo.isHasCheckedCard()) { //绑定卡
                            startActivityWithExtras(BankcardFragment.class, map);
                        } else {
                            startActivityWithExtras(BankcardListFragment.class, map);
                        }
                    }
                    bankcardLayout.setClickable(true);
                }

                @Override
                public boolean handleError(ApiError error) {
                    bankcardLayout.setClickable(true);
                    return false;
                }
            });
        } else {
            // With no cached profile or a card count of 0, the bind page opens without any network
            // call.
            startActivity2(BankcardBindFragment.class);
        }
    }


    /**
     * 绑定邮箱
     */
    @ViewClick(R.id.email)
    public void emailClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_mail");
        profile = UserCache.getUserProfile();
        // An email on the profile opens the input page; a missing or empty email opens the tip
        // page.
        if (profile != null && !TextUtils.isEmpty(profile.getEmail())) {
            startActivity2(BindEmailInputFragment.class);
        } else {
            startActivity2(BindEmailTipFragment.class);
        }
    }

    /**
     * 实名认证
     */
    @ViewClick(R.id.realnameVerify)
    public void idcardClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_certific");
        startActivity2(RealNameVerifyFragment.class);
    }

    /**
     * modify phone
     */
    @ViewClick(R.id.mobile)
    public void phoneClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_phone");
        Map<String, Serializable> map = new HashMap<String, Serializable>();
        // Passes the value loadUser set: the user's phone, "" when it was empty, or the unset
        // label when no user is cached.
        map.put("mobile", phone);
        startActivityWithExtras(BindPhoneFragment.class, map);
    }

    /**
     * 修改支付密码
     */
    @ViewClick(R.id.password)
    public void passwordClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_code");
        startActivity2(PasswordFragment.class);
    }

    /**
     * 更多栏目
     */
    @ViewClick(R.id.rl_more)
    public void moreClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_more");
        startActivity2(MoreFragment.class);
    }

    /**
     * 紧急联系人
     */
    @ViewClick(R.id.emergencyContact)
    public void emergencyContactClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_emer");
        profile = UserCache.getUserProfile();
        boolean isHasContact = profile.isHasContact();
        // Opens the contact page when the profile reports a contact; otherwise it opens the
        // contact form.
        if (isHasContact) {
            startActivity2(EmergencyContactFragment.class);
        } else {
            Map<String, Serializable> map = new HashMap<String, Serializable>();
            map.put("isHasContact", isHasContact);
            startActivity2(EmergencyContactFormFragment.class);
        }
    }

    /**
     * 退出
     */
    @ViewClick(R.id.exit)
    public void exit(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),
                "ACC_SAFE_list_quit");
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setMessage("确定退出吗？");
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logs out, sets pending action 1 (open login), then returns to the main tabs.
                AccountService.logout(true);
                AppConfig.setPendingAction(1);
                startActivity2(MainTabsActivity.class);
            }
        });
        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    @ViewClick(R.id.rl_test_demo)
    public void demoClick(View view) {
        startActivity2(DemoMainFragment.class);
    }

    private void loadProfile() {
        // With a cached profile no dialog is shown, so the old values stay visible while the
        // refresh runs.
        if (profile == null) {
            showLoadingDialog(getActivity(), "加载中...");
        }
        AppServiceFacade.loadUserProfile(this, new ResponseCallback<UserProfile>() {

            @Override
            public void onSuccess(UserProfile response) {
                dismissLoadingDialog();
                // The response is rendered but not assigned to profile, so later clicks still
                // decide from UserCache.
                renderProfile(response);
            }

            @Override
            public boolean handleError(ApiError error) {
                dismissLoadingDialog();
                return false;
            }
        });
    }

    /**
     * 渲染用户资料
     */
    private void renderProfile(UserProfile response) {
        // Both the cached render and the server render pass through here, and this is the only
        // place the content becomes visible.
        contentLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(response.getNickName())) {
            nickName = response.getNickName();
        }
        if (!TextUtils.isEmpty(response.getEmail())) {
            emailStatus = "已绑定";
        }
        // For example, a count of 2 sets the bound status, while 0 leaves whatever value is
        // already there.
        if (response.getBankcardCount() > 0) {
            bankcardStatus = "已绑定";
        }
        if (!TextUtils.isEmpty(response.getPayPassword())) {
            // Once a pay password exists, the prompt is cleared and the label shows blank text.
            payPasswordStatus = "";
        }
        // The ID card object is null-checked before its number is read; only a non-empty number
        // counts as verified.
        if (response.getIdcard() != null && !TextUtils.isEmpty(response.getIdcard().getNumber())) {
            idcardStatus = "已认证";
        }
        if (response.isHasContact()) {
            emergencyStatus = "已添加";
        }

        // The real-name label is filled with the profile's nickname, and with "" when no nickname
        // was ever received.
        realName.setText(nickName);
        mobile.setText(phone);
        email.setText(emailStatus);
        bankcardText.setText(bankcardStatus);
        passwordText.setText(payPasswordStatus);
        realnameVerifyText.setText(idcardStatus);
        emergencyContactText.setText(emergencyStatus);
    }
}
