/*
 * Wraps account, captcha, profile, coupon, order and bank-card calls to ApiClient in RequestTask
 * jobs, and adds login checks and route-number navigation for screens that hold an AppNavigator.
 * Most async methods share one shape. An anonymous TaskCallback stores the ApiClient result in a
 * field during doInBackground and hands it to the ResponseCallback in onSuccess. onError passes
 * only the first ApiError to handleError and returns its answer. Some calls also write to
 * UserCache or AppConfig on success, and isLoggedIn, getCashBalance and the hasXxxInvest checks
 * read that saved state back. Routing works on the shared static pendingRoute: a route either
 * opens a login page, a screen or a launcher banner.
 */
package com.weltazo.app.service;

import android.text.TextUtils;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.util.EncryptUtils;
import com.renbera.util.CollectionUtils;
import com.renbera.util.JsonUtils;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.helper.PageRegistry;
import com.weltazo.app.activity.Html5Activity;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.MyAccountFragment;
import com.weltazo.app.activity.RealNameVerifyFragment;
import com.weltazo.app.activity.DingInfoFragment;
import com.weltazo.app.activity.RiskAssessmentActivity;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.activity.newcomer.NewComerIndexFragment;
import com.weltazo.app.activity.BankcardBindFragment;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.BankCardListInfo;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.EmergencyContact;
import com.weltazo.app.bean.ExchangeOrder;
import com.weltazo.app.bean.HomePage;
import com.weltazo.app.bean.Income;
import com.weltazo.app.bean.LoginUser;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.RegisterConfig;
import com.weltazo.app.bean.RegisterUser;
import com.weltazo.app.bean.Transaction;
import com.weltazo.app.bean.TyjOrder;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.bean.cms.Banner;
import com.weltazo.app.bean.cms.LauncherBundle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务服务门面，增加 Navigator 业务语义
 */
public class AppServiceFacade {
    /**
     * Route number kept for a later routeToPendingPage call; -1 means none. routeToPage sets it
     * back to -1 only when a route of 1 or more runs to its end. An early return for a logged-out
     * user leaves it as it was.
     */
    public static int pendingRoute = -1;
    /**
     * 加载首页图数据
     */
    public static void loadHomePage(final AppNavigator navigator, final ResponseCallback<HomePage> callback) {
        // Passes false as RequestTask's first flag and no text to execute; later methods vary both
        // per call.
        new RequestTask(false, navigator, new TaskCallback() {

            // Written in doInBackground and read in onSuccess; every request method below keeps
            // its result in a field the same way.
            HomePage result;

            @Override
            public void doInBackground() throws ApiError {
                // Three sources in order: fresh server data, which is also cached for next time,
                // then the cached copy, then HomePage.getDefaultHomePage().
                try {
                    HomePage homePage = ApiClient.getHomePage();

                    // A null response is treated like a failure and falls back instead of handing
                    // null to the callback.
                    if (homePage != null) {
                        result = homePage;
                        UserCache.saveHomePage(result);
                    } else { // 没有取到数据时，尝试加载缓存数据
                        result = UserCache.getHomePage();
                        if (result == null) {
                            result = HomePage.getDefaultHomePage();
                        }
                    }
                } catch (Exception e) { // 请求失败时，尝试加载缓存数据
                    // Catching every Exception, not only ApiError, means a failed getHomePage call
                    // does not reach onError from here. The task ends in onSuccess with cached or
                    // default data instead.
                    result = UserCache.getHomePage();
                    if (result == null) {
                        result = HomePage.getDefaultHomePage();
                    }
                }

            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                // Only the first ApiError in the varargs is used, and the callback's boolean
                // answer is returned to RequestTask unchanged.
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * Opens LoginIndexFragment with pageCode under KEY_TYPE, then applies ActivityNavigator's
     * transition to the navigator's current activity. routeToPage calls this with
     * IntentKeys.TYPE_LOGIN or with a route number.
     */
    public static void navigateToPage(final AppNavigator navigator, int pageCode) {
        Map<String, Serializable> map = new HashMap<>();
        map.put(IntentKeys.KEY_TYPE, pageCode);
        navigator.startActivityWithExtras(LoginIndexFragment.class, map);
        ActivityNavigator.applyTransition(navigator.getCurrentActivity());
    }

    public static void navigateToPageByCode(final AppNavigator navigator, final int pageCode) {
        // Navigates exactly like navigateToPage, but only after loadRegisterConfig succeeds. The
        // loaded config itself is not used. On an error handleError returns false and no page
        // opens.
        AccountService.loadRegisterConfig(navigator, new ResponseCallback<RegisterConfig>() {
            @Override
            public void onSuccess(RegisterConfig data) {
                Map<String, Serializable> map = new HashMap<>();
                map.put(IntentKeys.KEY_TYPE, pageCode);
                navigator.startActivityWithExtras(LoginIndexFragment.class, map);
                ActivityNavigator.applyTransition(navigator.getCurrentActivity());
            }
            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    /**
     * Same as navigateToPage with a fixed KEY_TYPE of 0.
     */
    public static void navigateToDefaultPage(final AppNavigator navigator) {
        Map<String, Serializable> map = new HashMap<>();
        map.put(IntentKeys.KEY_TYPE, 0);
        navigator.startActivityWithExtras(LoginIndexFragment.class, map);
        ActivityNavigator.applyTransition(navigator.getCurrentActivity());
    }

    public static void navigateToPageWithParams(final AppNavigator navigator, int pageCode, Map<String, Serializable> params) {
        // Writes into the caller's own map, replacing any KEY_TYPE already in it. params must be
        // non-null and mutable, and the caller sees the added entry afterwards.
        params.put(IntentKeys.KEY_TYPE, pageCode);
        navigator.startActivityWithExtras(LoginIndexFragment.class, params);
        ActivityNavigator.applyTransition(navigator.getCurrentActivity());
    }

    /**
     * Signs in and, on success, stores the session in AppConfig and UserCache before notifying the
     * callback. callback may be null here, unlike in most methods of this class.
     */
    public static void login(final AppNavigator navigator, final String mobile, final String password, final ResponseCallback<LoginUser> callback) {
        new RequestTask(false, navigator, new TaskCallback() {
            LoginUser result = null;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.login(mobile, password);
            }
            @Override
            public void onSuccess() {
                AppConfig.setMobile(mobile);
                // Only the SHA-256 hex digest of the password is stored, not the typed text. The
                // mobile is stored as entered.
                AppConfig.setPassword(EncryptUtils.sha256Hex(password));
                // Token and mobile together decide isLoggedIn, so both are set here before the
                // callback runs.
                AppConfig.setToken(result.getToken());
                AppConfig.setUserId((long) result.getUserId().intValue());
                // A successful login clears any pending re-login action.
                AppConfig.setPendingAction(0);
                AppConfig.setLoginState(1);
                // loadSmsCode later reads the mobile from this saved LoginUser.
                UserCache.saveLoginUser(result);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
            @Override
            public boolean onError(ApiError... error) {
                // With a null callback the error is reported as not handled (false) instead of
                // dereferencing null.
                return callback != null ? callback.handleError(error[0]) : false;
            }

        }).execute("正在登录...");
    }

    /**
     * Unlike login, this stores nothing in AppConfig or UserCache. The registered user goes
     * straight to the callback, which must be non-null. It passes true as RequestTask's first flag
     * and a status text to execute.
     */
    public static void register(AppNavigator navigator, final String mobile, final int vcode, final String password, final String repassword, final ResponseCallback<RegisterUser> callback) {
        new RequestTask(true, navigator, new TaskCallback() {

            RegisterUser result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.register(mobile, vcode, password, repassword);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute("正在注册...");
    }

    /**
     * 发送语音验证码
     */
    public static void sendVoiceCaptcha(final AppNavigator navigator, final int type, final String mobile, final PageContentDao dao,
                                final ResponseCallback<String> callback) {
        // Requests a voice captcha for the given type and mobile. callback must be non-null
        // because both outcomes call it directly.
        new RequestTask(false, navigator, new TaskCallback() {
            String result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.sendVoiceCaptcha(type, mobile);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 用当前用户的手机号加载验证码
     */
    public static void loadSmsCode(boolean isBlocking, final AppNavigator navigator, final int type, final PageContentDao dao, final ResponseCallback<String> callback) {
        // The caller chooses RequestTask's first flag through isBlocking; the other methods fix
        // it.
        new RequestTask(isBlocking, navigator, new TaskCallback() {
            String result;
            @Override
            public void doInBackground() throws ApiError {
                // No mobile is passed in: it comes from the LoginUser that login saved to
                // UserCache, so this method depends on a completed login.
                String mobile = UserCache.getLoginUser().getMobile();
                result = ApiClient.sendCaptcha(type, mobile);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 发送验证码
     */
    public static void sendCaptcha(final AppNavigator navigator, final int type, final String mobile,
                                   final ResponseCallback<String> callback) {
        // Same captcha request as loadSmsCode, but the mobile is given explicitly, so no cached
        // login user is needed.
        new RequestTask(true, navigator, new TaskCallback() {

            String result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.sendCaptcha(type, mobile);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 校验验证码
     */
    public static void checkVcode(final AppNavigator navigator, final String mobile, final String vcode, final PageContentDao dao, final ResponseCallback<Boolean> callback) {
        // The server's Boolean answer goes to the callback unchanged. A false answer still arrives
        // through onSuccess, not as an error.
        new RequestTask(true, navigator, new TaskCallback() {
            Boolean result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.checkVcode(mobile, vcode);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 加载用户信息
     */
    public static void loadCurrentUser(boolean isBlocking, final AppNavigator navigator, final ResponseCallback<User> callback) {
        // Saves the fetched user to UserCache before the callback, so getCashBalance and the
        // invest checks read this copy next. callback may be null.
        new RequestTask(isBlocking, navigator, new TaskCallback() {
            User result = null;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.getUserInfo();
            }

            @Override
            public void onSuccess() {
                UserCache.saveUser(result);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback != null ? callback.handleError(error[0]) : false;
            }
        })
        .execute();
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        // Local check only: true when both the stored token and mobile are non-empty. For example,
        // a token with an empty mobile gives false. The token's validity on the server is not
        // checked here.
        return !(TextUtils.isEmpty(AppConfig.getToken()) || TextUtils.isEmpty(AppConfig.getMobile()));
    }

    /**
     * 是否出借过
     */
    public static void hasMonthlyInvest(final AppNavigator navigator, final ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            // Starts false; only the positive checks below set it to true.
            boolean hasInvest;
            @Override
            public void doInBackground() throws ApiError {
                User user = UserCache.getUser();
                // A cached user with a positive monthly count answers true without any request.
                // Otherwise the server is asked, even when a cached user exists with a count of 0.
                if (user != null && user.getMonthInVestCount() > 0) {
                    hasInvest = true;
                } else {
                    User lastUser = ApiClient.getUserInfo();
                    if (lastUser != null) {
                        // The fresh user replaces the cache before it is judged, so later cache
                        // reads see it.
                        UserCache.saveUser(lastUser);
                        // The fresh user is judged by account.getLoanInvestCount(), a different
                        // field from the cached check above. If no user comes back, the answer
                        // stays false.
                        if (lastUser.getAccount().getLoanInvestCount() > 0) {
                            hasInvest = true;
                        }
                    }
                }
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(hasInvest);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void hasFinancePlanInvest(final AppNavigator navigator, final ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            boolean hasInvest;
            @Override
            public void doInBackground() throws ApiError {
                User user = UserCache.getUser();
                // Same cache-then-server order as hasMonthlyInvest, with the user-level count on
                // the cached copy and the account-level count on the fresh one.
                if (user != null && user.getFinancePlanInvestCount() > 0) {
                    hasInvest = true;
                } else {
                    User lastUser = ApiClient.getUserInfo();
                    if (lastUser != null) {
                        UserCache.saveUser(lastUser);
                        if (lastUser.getAccount().getFinancePlanInvestCount() > 0) {
                            hasInvest = true;
                        }
                    }
                }
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(hasInvest);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 获取现金余额
     */
    public static BigDecimal getCashBalance(PageContentDao dao) {
        // Synchronous and cache-only: no request is made.
        User currentUser = UserCache.getUser();

        // Returns BigDecimal.ZERO when no user is cached; otherwise returns the cached account's
        // cash as stored, which may be stale until loadCurrentUser runs again.
        return currentUser != null ? currentUser.getAccount().getCash() : BigDecimal.ZERO;
    }

    /**
     * 加载交易列表
     */
    public static void loadTransactions(final AppNavigator navigator, PageContentDao dao, final int currentPage, final ResponseCallback<Page<Transaction>> callback) {
        new RequestTask(false, navigator, new TaskCallback() {

            Page<Transaction> result;
            @Override
            public void doInBackground() throws ApiError {
                // One page per call with the shared page size Page.limit. currentPage is sent as
                // given, with no range check here.
                result = ApiClient.listTransactions(currentPage, Page.limit);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    /**
     * 加载收益列表
     */
    public static void loadIncomes(final AppNavigator navigator, PageContentDao dao, final int currentPage, final ResponseCallback<Page<Income>> callback) {
        new RequestTask(false, navigator, new TaskCallback() {

            Page<Income> result;
            @Override
            public void doInBackground() throws ApiError {
                // Same paging as loadTransactions: the caller tracks currentPage and the size is
                // Page.limit.
                result = ApiClient.listIncomes(currentPage, Page.limit);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadUserProfile(final AppNavigator navigator, final ResponseCallback<UserProfile> callback) {
        new RequestTask(false, navigator, new TaskCallback() {

            UserProfile result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.getUserProfile();
            }

            @Override
            public void onSuccess() {
                // The profile is cached before the callback, so UserCache holds it by the time the
                // caller reacts.
                UserCache.saveUserProfile(result);
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadEmergencyContact(final AppNavigator navigator, final ResponseCallback<EmergencyContact> callback) {
        new RequestTask(true, navigator, new TaskCallback() {

            EmergencyContact result;
            @Override
            public void doInBackground() throws ApiError {
                // Read-only request: nothing is cached, and the contact goes to the callback as
                // returned.
                result = ApiClient.getEmergencyContact();
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void saveEmergencyContact(final AppNavigator navigator, final EmergencyContact contact, final String vcode, final ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {

            Boolean result;
            @Override
            public void doInBackground() throws ApiError {
                // Contact and vcode travel in one request. A false result still reaches onSuccess.
                result = ApiClient.saveEmergencyContact(contact, vcode);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }


    /**
     * These parameters are not declared final, but the inner class can read them because none is
     * reassigned.
     */
    public static void updateMail(AppNavigator navigator, String mail, String vcode, ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {

            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.updateMail(mail, vcode);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess(result);

            }

            @Override
            public boolean onError(ApiError... error) {

                return callback.handleError(error[0]);
            }
        })
                .execute();
    }


    public static void submitRealNameAuth(AppNavigator navigator, String nickName, String realName, String idCardNo, ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                // Nickname, real name and ID number are sent together, with a status text passed
                // to execute. Nothing is cached.
                result = ApiClient.submitRealNameAuth(nickName, realName, idCardNo);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute("正在处理，请稍后");
    }


    public static void changePassword(AppNavigator navigator, String oldPassword, String newPassword, String rePassword, ResponseCallback<Integer> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Integer result;

            @Override
            public void doInBackground() throws ApiError {
                // The Integer result goes to the callback as returned. AppConfig's stored password
                // digest from login is not updated here.
                result = ApiClient.changePassword(oldPassword, newPassword, rePassword);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute("正在处理，请稍后");
    }


    public static void verifyPayPassword(AppNavigator navigator, String payPassword, ResponseCallback<Integer> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Integer result;

            @Override
            public void doInBackground() throws ApiError {
                // Only the pay password is sent. The Integer answer, whatever its value, arrives
                // through onSuccess.
                result = ApiClient.verifyPayPassword(payPassword);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute("正在校验，请稍后");
    }

    public static void setPayPassword(AppNavigator navigator, String oldPayPassword, String newPassword, String repeatPassword, ResponseCallback<Integer> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Integer result;

            @Override
            public void doInBackground() throws ApiError {
                // Takes the old pay password plus the new one twice. How the two copies are
                // compared is left to ApiClient and the server.
                result = ApiClient.setPayPassword(oldPayPassword, newPassword, repeatPassword);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute("正在处理，请稍后");
    }


    public static void bindBankCard(AppNavigator navigator, String bankCardNo, String vcode, ResponseCallback<String> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            String result;

            @Override
            public void doInBackground() throws ApiError {
                // The card number and vcode are sent together, and the server's String reply goes
                // to the callback.
                result = ApiClient.bindBankCard(bankCardNo, vcode);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }
        }).execute();
    }


    public static void resetPayPassword(AppNavigator navigator, String resetPayPwdToken, String newPassword, String repeatPassword, ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {

            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                // Authorized by resetPayPwdToken instead of the old pay password that
                // setPayPassword sends.
                result = ApiClient.resetPayPassword(resetPayPwdToken, newPassword, repeatPassword);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess(result);

            }

            @Override
            public boolean onError(ApiError... error) {

                return callback.handleError(error[0]);
            }
        })
                .execute();
    }

    /**
     * This overload lets the caller set the page size; the next one uses Page.limit.
     */
    public static void loadUsableCoupons(AppNavigator navigator, PageContentDao dao, final int limit, final int currentPage, final ResponseCallback<Page<Coupon>> callback) {

        new RequestTask(false, navigator, new TaskCallback() {

            Page<Coupon> result;
            @Override
            public void doInBackground() throws ApiError {
                // The third argument is true here and false in loadExpiredCoupons; that flag is
                // the only difference between those two requests.
                result = ApiClient.listUsableCoupons(currentPage, limit, true);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadUsableCoupons(AppNavigator navigator, PageContentDao dao, final int currentPage, final ResponseCallback<Page<Coupon>> callback) {

        new RequestTask(false, navigator, new TaskCallback() {

            Page<Coupon> result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.listUsableCoupons(currentPage, Page.limit, true);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadExpiredCoupons(AppNavigator navigator, PageContentDao dao, final int currentPage, final ResponseCallback<Page<Coupon>> callback) {

        new RequestTask(false, navigator, new TaskCallback() {

            Page<Coupon> result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.listUsableCoupons(currentPage, Page.limit, false);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadTyjOrders(AppNavigator navigator, final ResponseCallback<List<TyjOrder>> callback) {

        new RequestTask(true, navigator, new TaskCallback() {

            List<TyjOrder> result;
            @Override
            public void doInBackground() throws ApiError {
                // Returns the whole list in one request with no paging, unlike the coupon loaders.
                result = ApiClient.listTyjOrders();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void loadTyjOrder(final AppNavigator navigator, final long id, final ResponseCallback<TyjOrder> callback) {

        new RequestTask(true, navigator, new TaskCallback() {
            TyjOrder result;
            @Override
            public void doInBackground() throws ApiError {
                // Looks up one order by id. Errors go through the special handling in onError
                // below.
                result = ApiClient.getTyjOrder(id);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                // 错误码 7、5 时跳转到账户页并提示错误信息
                if(error[0].getErrorCode() == 7){
                    // Error code 7 opens MyAccountFragment2 with KEY_TYPE 8 and shows the server's
                    // message as a toast. The callback never hears about this error.
                    Map<String, Serializable> map = new HashMap<>();
                    map.put(IntentKeys.KEY_TYPE, 8);
                    navigator.startActivityWithExtras(MyAccountFragment2.class, map);
                    navigator.showToast(error[0].getErrorMessage());
                }else if(error[0].getErrorCode() == 5){
                    // Error code 5 opens the same page without extras and shows the message.
                    navigator.startActivity2(MyAccountFragment2.class);
                    navigator.showToast(error[0].getErrorMessage());
                }else{
                    return callback.handleError(error[0]);
                }
                // Reached only for codes 7 and 5, after the navigation and toast. Every other code
                // returns the callback's own answer.
                return true;
            }

        }).execute();
    }

    public static void exchangeCode(final AppNavigator navigator, final String code, final ResponseCallback<ExchangeOrder> callback) {

        new RequestTask(true, navigator, new TaskCallback() {
            ExchangeOrder result;
            @Override
            public void doInBackground() throws ApiError {
                // Shares loadTyjOrder's error routing: codes 7 and 5 redirect to
                // MyAccountFragment2 and skip the callback.
                result = ApiClient.exchangeCode(code);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                // 错误码 7、5 时跳转到账户页并提示错误信息
                if(error[0].getErrorCode() == 7){
                    Map<String, Serializable> map = new HashMap<>();
                    map.put(IntentKeys.KEY_TYPE, 8);
                    navigator.startActivityWithExtras(MyAccountFragment2.class, map);
                    navigator.showToast(error[0].getErrorMessage());
                }else if(error[0].getErrorCode() == 5){
                    navigator.startActivity2(MyAccountFragment2.class);
                    navigator.showToast(error[0].getErrorMessage());
                }else{
                    return callback.handleError(error[0]);
                }
                return true;
            }

        }).execute();
    }

    public static void loadBankCards(final AppNavigator navigator, final ResponseCallback<BankCardListInfo> callback) {

        new RequestTask(true, navigator, new TaskCallback() {

            BankCardListInfo result;

            @Override
            public void doInBackground() throws ApiError {
                // The whole card list arrives as one BankCardListInfo; nothing is cached.
                result = ApiClient.listBankCards();
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }
        }).execute();
    }

    public static void loadUnreadCount(final AppNavigator navigator, final ResponseCallback<Integer> callback) {

        // Passes false as RequestTask's first flag, while loadPendingCount below passes true for a
        // similar count request.
        new RequestTask(false, navigator, new TaskCallback() {

            Integer result;

            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.getUnreadMessageCount();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {

                return callback.handleError(error[0]);
            }
        })
                .execute();
    }

    public static void loadPendingCount(final AppNavigator navigator, final ResponseCallback<Integer> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Integer result;
            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.getPendingCount();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }
        })
                .execute();
    }

    public static void cancelChangeAudit(AppNavigator navigator, int changeAuditId, ResponseCallback<Boolean> callback) {

        new RequestTask(true, navigator, new TaskCallback() {

            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                // Sends only the audit id; the Boolean answer goes to the callback unchanged.
                result = ApiClient.cancelChangeAudit(changeAuditId);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess(result);

            }

            @Override
            public boolean onError(ApiError... error) {

                return callback.handleError(error[0]);
            }
        })
                .execute();
    }

    public static void uploadIdCardImages(AppNavigator navigator, String cardImage, String handHeldImage, String backImage, String frontImage, ResponseCallback<Integer> callback) {

        new RequestTask(true, navigator, new TaskCallback() {

            Integer result;

            @Override
            public void doInBackground() throws ApiError {
                // The four image strings are sent in this order, as given by the caller.
                result = ApiClient.uploadIdCardImages(cardImage, handHeldImage, backImage, frontImage);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess(result);

            }

            @Override
            public boolean onError(ApiError... error) {

                return callback.handleError(error[0]);
            }
        })
                .execute();
    }

    public static void submitFeedback(AppNavigator navigator, String feedback, ResponseCallback<Boolean> callback) {
        new RequestTask(true, navigator, new TaskCallback() {
            Boolean result;
            @Override
            public void doInBackground() throws ApiError {
                // The feedback text is sent as given; no length or empty check happens here.
                result = ApiClient.submitFeedback(feedback);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }
            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }
        }).execute();
    }


    /**
     * Fire-and-forget: there is no callback, onSuccess does nothing, and onError returns true for
     * any error, so no outcome reaches a caller.
     */
    public static void markOfficialDynamicRead(final AppNavigator navigator) {
        new RequestTask(false, navigator, new TaskCallback() {

            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                result = ApiClient.markOfficialDynamicRead();
            }
            @Override
            public void onSuccess() {
            }
            @Override
            public boolean onError(ApiError... error) {
                return true;
            }
        })
                .execute();

    }

    public static void checkAccountExists(final AppNavigator navigator, final String mobile, final ResponseCallback<Boolean> callback) {
        new RequestTask(false, navigator, new TaskCallback() {
            Boolean result;

            @Override
            public void doInBackground() throws ApiError {
                // A true or false answer about the mobile reaches the callback through onSuccess;
                // only request failures go to handleError.
                result = ApiClient.isMobileExist(mobile);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(ApiError... error) {
                return callback.handleError(error[0]);
            }

        }).execute();
    }

    public static void routeToPendingPage(AppNavigator navigator){
        // With the default -1 nothing happens, since routeToPage ignores routes below 1.
        routeToPage(navigator, pendingRoute);
    }

    public static void routeToPage(final AppNavigator navigator, int route){
        // Routes below 1 skip everything, including the pendingRoute reset at the end.
        if(route >= 1){
            switch (route){
                case 1:{
                    // Routes 1 and 2 only send a logged-out user to login and then break. Unlike
                    // cases 3 to 11, they go on to the banner step, the registry check and the
                    // reset.
                    if (!isLoggedIn()) {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                    }
                    break;
                }
                case 2:{
                    if (!isLoggedIn()) {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                    }
                    break;
                }
                case 3: //账户
                    // Each login-gated case from 3 to 11 returns early when logged out. That
                    // return skips the banner step, the registry check and the pendingRoute reset.
                    if (isLoggedIn()) {
                        navigator.startActivity2( MyAccountFragment2.class);
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                case 4: //充值
                    if (isLoggedIn()) {
                        // Starts the recharge flow through RechargeHelper with null as its second
                        // argument.
                        RechargeHelper.prepareRecharge(navigator, null);
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                case 5: { //我的理财
                    if (isLoggedIn()) {
                        final Map<String, Serializable> params = new HashMap<>();
                        // Read before the request starts, so the flag's value at call time decides
                        // the page even if it changes while the request runs.
                        final boolean guideFlag = AppConfig.shouldShowDcbGuide();
                        hasFinancePlanInvest(navigator, new ResponseCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                // Position 1 when the user has invested; otherwise 0 only when the
                                // guide flag is set. For example, data=false with guideFlag=true
                                // gives 0 and DingInfoFragment. data=false with guideFlag=false
                                // gives 1 and MyDingIndexActivity with position 1.
                                int position = data ? 1 : (guideFlag ? 0 : 1);
                                if (position == 0) {
                                    navigator.startActivityWithExtras(DingInfoFragment.class, params);
                                } else {
                                    params.put("position", position);
                                    navigator.startActivityWithExtras(MyDingIndexActivity.class, params);
                                }
                            }
                            @Override
                            public boolean handleError(ApiError error) {
                                // If the invest check fails, no page opens, and false goes back to
                                // RequestTask.
                                return false;
                            }
                        });
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    // The request is asynchronous, so the switch breaks and pendingRoute is reset
                    // before either page opens.
                    break;
                }
                case 8: {//理财中心
                    if (isLoggedIn()) {
                        // The Boolean answer is ignored. The request still refreshes UserCache
                        // when it has to fetch, and MyAccountFragment opens only when it succeeds.
                        hasFinancePlanInvest(navigator, new ResponseCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                navigator.startActivity2(MyAccountFragment.class);
                            }
                            @Override
                            public boolean handleError(ApiError error) {
                                return false;
                            }
                        });

                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                }
                case 9: //绑卡
                    if (isLoggedIn()) {
                        navigator.startActivity2(BankcardBindFragment.class);
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                case 10: //风险测评
                    if (isLoggedIn()) {
                        navigator.startActivity2(RiskAssessmentActivity.class);
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                case 11://补充身份资料
                    if (isLoggedIn()) {
                        navigator.startActivity2(RealNameVerifyFragment.class);
                    } else {
                        navigateToPage(navigator, IntentKeys.TYPE_LOGIN); // 去注册登录
                        return;
                    }
                    break;
                case 12:
                    // Route 12 is the only case without a login check. Routes 6, 7 and any above
                    // 12 match no case and reach the steps below directly.
                    navigator.startActivity2(NewComerIndexFragment.class);
                    break;
            }

            // Only 21 to 29 qualify, and index = route % 20 is 1-based. For example, route 23
            // gives index 3 and banners.get(2) when the list has at least 3 entries; a shorter
            // list opens nothing.
            if(route > 20 && route < 30) { // 使用首页运营图，序号从 1 开始
                String bundleJson = AppConfig.getLauncherBundleJson();
                // Parsed again from the JSON string in AppConfig on each call; nothing here keeps
                // the parsed bundle.
                LauncherBundle launcherBundle = JsonUtils.fromJson(bundleJson, LauncherBundle.class);
                List<Banner> banners = launcherBundle.getAppBannerList();
                if(!CollectionUtils.isEmpty(banners)) {
                    int index = route % 20;
                    if (index <= banners.size() && index > 0) {
                        Banner banner = banners.get(index - 1);
                        Map<String, Serializable> params = new HashMap<>();
                        // Html5Activity receives the banner's getImgV2() value under the key url.
                        params.put("url", banner.getImgV2());
                        navigator.startActivityWithExtras(Html5Activity.class, params);
                    }
                }
            }

            // This check runs after the switch and the banner step, so a route handled above can
            // still reach it. A login route opens the login page only when logged out, and
            // the route number itself is passed as the page type.
            if(PageRegistry.requiresLogin("" + route)){
                if(!isLoggedIn()) {
                    // For routes 1 and 2 this can open the login page a second time, after the one
                    // their case already opened.
                    navigateToPage(navigator , route);
                }
            }

            // Reached by every route of 1 or more that did not return early, whether or not a page
            // opened.
            AppServiceFacade.pendingRoute = -1;
        }
    }

}
