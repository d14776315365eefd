/*
 * Wraps server endpoints in static methods. Each method builds a request URL and a parameter map,
 * hands both to a BaseApiClient helper and returns the decoded result. Most URLs are AppConfig's
 * API base plus a path returned by Signature.getMethod for a fixed integer index; the rest append
 * a literal path, and two use a fixed absolute URL or the CMS base. Every method builds a fresh
 * TreeMap, so calls share no state beyond what AppConfig supplies, such as the user id, token and
 * push token. The helper chosen depends on the result shape: single object, plain list, generic
 * type through a fastjson TypeReference, or upload. Each method declares ApiError and catches
 * nothing, so helper errors pass straight to the caller.
 */
package com.weltazo.app.api;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.renbera.util.DeviceInfo;
import com.renbera.api.error.ApiError;
import com.renbera.util.NetworkUtils;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.bean.AppVersion;
import com.weltazo.app.bean.Appointment;
import com.weltazo.app.bean.AppointmentCancleStatus;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.AppointmentSuccess;
import com.weltazo.app.bean.BankCardListInfo;
import com.weltazo.app.bean.BorrowerDetail;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.EmergencyContact;
import com.weltazo.app.bean.ExchangeOrder;
import com.weltazo.app.bean.FinancePlan;
import com.weltazo.app.bean.FinancePlanAccount;
import com.weltazo.app.bean.FinancePlanAsset;
import com.weltazo.app.bean.FinancePlanInvestReocrd;
import com.weltazo.app.bean.FinancePlanInvestSuccess;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.HomePage;
import com.weltazo.app.bean.Income;
import com.weltazo.app.bean.Investor;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.bean.LoanInvestSuccess;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.LoginUser;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.RegisterConfig;
import com.weltazo.app.bean.RegisterUser;
import com.weltazo.app.bean.Repay;
import com.weltazo.app.bean.ShareRepay;
import com.weltazo.app.bean.Signature;
import com.weltazo.app.bean.Transaction;
import com.weltazo.app.bean.TyjOrder;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.bean.UserSafeStatus;
import com.weltazo.app.bean.current.CATransaction;
import com.weltazo.app.bean.current.Current;
import com.weltazo.app.bean.current.CurrentAccount;
import com.weltazo.app.bean.current.CurrentDetail;
import com.weltazo.app.bean.current.CurrentInterestStatistic;
import com.weltazo.app.bean.current.CurrentInvest;
import com.weltazo.app.bean.current.RedeemCurrentAccountPreparation;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;
import com.weltazo.app.bean.msg.Message;
import com.weltazo.app.bean.novice.FinancePlanTypeDto;
import com.weltazo.app.bean.novice.NoviceInvestSuccess;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.bean.reinvest.PrepareInvestBean;
import com.weltazo.app.bean.reinvest.ReinvestDetail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no fields. Every method is static and reads per-user values from AppConfig when it is
 * called, not when the class loads. Values converted with + "" turn a null into the text "null",
 * while values put without it stay null in the map. Every helper call here passes false as its
 * last argument. Because each map is a TreeMap, keys are iterated in sorted order whatever order
 * the puts happen in.
 */
public class ApiClient extends BaseApiClient {

  public static AppVersion checkAppUpgrade() throws ApiError {
    // Unlike the other calls, this URL is a fixed absolute address, so changing AppConfig's API or
    // CMS base does not affect this check.
    String path = "https://api.fintech.example/app/upgrade/android";
    Map<String, String> params = new TreeMap<String, String>();
    // fetchObject is used only here and in fetchJsonResource; every other single-object call goes
    // through requestObject. The map is empty, so no user id or token is put in it.
    return fetchObject(path, params, AppVersion.class, false);
  }

  /**
   * Loads a JSON resource from the CMS base and decodes it into whatever class the caller passes,
   * so one method serves any resource shape.
   */
  public static <T> T fetchJsonResource(String location, String name, Class<T> cls)
          throws ApiError {
    // The v query value is the current time in milliseconds, so each call gets a distinct URL. For
    // location "banner" and name "home", the path ends in "banner/home.json?v=" followed by that
    // number. The slash between location and name is added here, so location should not end with
    // one.
    String path = AppConfig.ApiUrls.getCmsBaseUrl() + location + "/" + name + ".json?v="
            + new Date().getTime();
    Map<String, String> params = new TreeMap<String, String>();
    return fetchObject(path, params, cls, false);
  }

  public static LoginUser login(String mobile, String password) throws ApiError {
    // The path suffix comes from Signature.getMethod with index 1. The methods below repeat this
    // pattern, and the index passed is the only thing that varies in their path construction.
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 1);
    Map<String, String> params = new TreeMap<String, String>();
    // The mobile number is sent under the key "nickName", not "mobile", which matters when
    // matching this call against server parameter names.
    params.put("nickName", mobile);
    params.put("password", password);
    // The push token and OS type are read from AppConfig at call time and sent with the
    // credentials. Mobile, password and push token are put without + "", so a null stays null in
    // the map instead of becoming "null".
    params.put("pushToken", AppConfig.getPushToken());
    params.put("os", AppConfig.osType + "");
    return requestObject(path, params, LoginUser.class,  false);
  }

  public static RegisterUser register(String mobile, int vcode, String password, String repassword)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 2);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("mobile", mobile);
    // vcode is an int, so it always goes out as plain digits. A code typed as "0482" would already
    // have lost its leading zero before this call and is sent as "482".
    params.put("vcode", vcode + "");
    params.put("pwd", password);
    // Both the password and its repetition are sent under "pwd" and "ackPwd"; nothing in this
    // method compares them.
    params.put("ackPwd", repassword);
    params.put("os", AppConfig.osType + "");
    return requestObject(path, params, RegisterUser.class,  false);
  }

  public static String sendVoiceCaptcha(int type, String mobile) throws ApiError {
    // Takes the same three parameters as sendCaptcha, but the path is a literal string rather than
    // a Signature index.
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/do/captcha/voice";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("mobile", mobile);
    params.put("type", type + "");
    // userId is sent even when a captcha is requested before login; whatever AppConfig.getUserId
    // returns at that moment goes out as text.
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, String.class,  false);
  }

  public static String sendCaptcha(int type, String mobile) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 3);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("mobile", mobile);
    // type is passed through unchecked as decimal text; any int is accepted here.
    params.put("type", type + "");
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, String.class,  false);
  }

  public static boolean checkVcode(String mobile, String vcode) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 4);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("mobile", mobile);
    // type is fixed at "1" here, whereas sendCaptcha and sendVoiceCaptcha take it from the caller.
    params.put("type", "1");
    params.put("vcode", vcode + "");
    // The Boolean result is unboxed to the boolean return type, so a null result throws
    // NullPointerException inside this method.
    return requestObject(path, params, Boolean.class,  false);
  }

  public static Page<FinancePlan> listFinancePlans(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 5);
    Map<String, String> params = new TreeMap<String, String>();
    // page and pageSize are passed through as given with no range check, so 0 or negative values
    // reach the server unchanged.
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // A Class object cannot carry type arguments such as Page<FinancePlan>. So an anonymous
    // TypeReference subclass captures the full parameterized type, and getType passes it to
    // requestByType. The cast back is unchecked and relies on the helper decoding to that type.
    // Every method below that returns a Page follows the same pattern.
    return (Page<FinancePlan>) requestByType(path, params, new TypeReference<Page<FinancePlan>>() {
    }.getType(), false);
  }

  public static FinancePlan getFinancePlan(Integer financePlanId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 6);
    Map<String, String> params = new TreeMap<String, String>();
    // financePlanId is a boxed Integer, so a null id is sent as the text "null" rather than
    // failing here.
    params.put("id", financePlanId + "");
    return requestObject(path, params, FinancePlan.class,  false);
  }

  public static Page<AppointmentProduct> listAppointmentProducts(int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 7);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // Same paging shape as listFinancePlans; only the Signature index and the element type of the
    // TypeReference differ.
    return (Page<AppointmentProduct>) requestByType(path, params, new TypeReference<Page<AppointmentProduct>>() {
    }.getType(), false);
  }

  public static FinancePlanInvestSuccess investFinancePlan(int financePlanId, int investAmount,
                                                           int couponId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 8);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", financePlanId + "");
    // investAmount is a whole-number int here, while investCurrent and investNovicePlan take a
    // BigDecimal.
    params.put("investAmount", investAmount + "");
    // couponId is always sent, including 0 or negative values. investLoan and makeAppointment
    // instead leave the key out when couponId is not positive.
    params.put("couponId", couponId + "");
    return requestObject(path, params, FinancePlanInvestSuccess.class,  false);
  }

  public static Page<Loan> listLoans(int page, int pageSize, boolean isNovice) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 9);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // The boolean becomes the text "true" or "false".
    params.put("isNovice", isNovice + "");
    return (Page<Loan>) requestByType(path, params, new TypeReference<Page<Loan>>() {
    }.getType(), false);
  }

  public static Page<LoanShare> listLoanShares(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 10);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // The parameters match listMyLoanShares and listAvailableLoanShares exactly; only the
    // Signature index differs among the three.
    return (Page<LoanShare>) requestByType(path, params, new TypeReference<Page<LoanShare>>() {
    }.getType(), false);
  }

  public static Page<LoanShare> listMyLoanShares(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 11);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // No userId is put in the map, even though the parameters are otherwise identical to
    // listLoanShares.
    return (Page<LoanShare>) requestByType(path, params, new TypeReference<Page<LoanShare>>() {
    }.getType(), false);
  }

  public static Loan getLoan(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 12);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, Loan.class,  false);
  }

  public static LoanShare getLoanShare(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 13);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, LoanShare.class,  false);
  }

  public static LoanShare getUserLoanShare(int id) throws ApiError {
    // Builds its path from the same index 13 as getLoanShare. The only difference is the extra
    // userId parameter.
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 13);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("id", id + "");
    return requestObject(path, params, LoanShare.class,  false);
  }

  public static Page<LoanShare> listAvailableLoanShares(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 14);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<LoanShare>) requestByType(path, params, new TypeReference<Page<LoanShare>>() {
    }.getType(), false);
  }

  public static BorrowerDetail getBorrowerDetail(int loanId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 15);
    Map<String, String> params = new TreeMap<String, String>();
    // The loan id goes under "loanId" here, whereas getLoan and investLoan send their loan id
    // under "id".
    params.put("loanId", loanId + "");
    return requestObject(path, params, BorrowerDetail.class,  false);
  }

  public static Page<Investor> listInvestors(int page, int pageSize, int loanId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 16);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // loanId is sent under the key "id", not "loanId" as in getBorrowerDetail.
    params.put("id", loanId + "");
    return (Page<Investor>) requestByType(path, params, new TypeReference<Page<Investor>>() {
    }.getType(), false);
  }

  public static BigDecimal getAccountBalance() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 17);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The balance is requested as BigDecimal rather than a floating type, the same representation
    // used for amounts sent by investCurrent and the quick-pay calls.
    return requestObject(path, params, BigDecimal.class,  false);
  }

  public static LoanInvestSuccess investLoan(int loanId, int investAmount, int couponId)
          throws ApiError {
    // The map is created before the path here. Neither depends on the other, so the order has no
    // effect.
    Map<String, String> params = new TreeMap<String, String>();
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 18);
    // A couponId of 0 or below is treated as no coupon: the key is left out entirely rather than
    // sent as "0". For couponId 12 the map holds couponId, id and investAmount; for 0 it holds
    // only id and investAmount.
    if (couponId > 0) {
      params.put("couponId", couponId + "");
    }
    params.put("id", loanId + "");
    params.put("investAmount", investAmount + "");
    return requestObject(path, params, LoanInvestSuccess.class,  false);
  }

  public static LoanInvestSuccess getLoanInvestResult(int loanId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 19);
    Map<String, String> params = new TreeMap<String, String>();
    // Returns the same LoanInvestSuccess type as investLoan but sends only the loan id, with no
    // amount or coupon.
    params.put("id", loanId + "");
    return requestObject(path, params, LoanInvestSuccess.class,  false);
  }

  public static LoanShare redeemLoanShare(int id, String password, String captcha, String discount)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 20);
    // No userId is sent here, unlike redeemFinancePlanShare, which adds one.
    Map<String, String> params = new TreeMap<String, String>();
    // password and captcha go through + "", so a null becomes the text "null". id is an int and
    // always goes out as digits.
    params.put("payPassword", password + "");
    params.put("captcha", captcha + "");
    params.put("id", id + "");
    // discount is a String sent as the caller formats it, so "0.5" and "50" reach the server as
    // different values; this method does no parsing or range check.
    params.put("discount", discount + "");
    return requestObject(path, params, LoanShare.class,  false);
  }

  public static User getUserInfo() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 21);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The push token is sent on each user-info fetch as well as at login, reading the current
    // value from AppConfig.
    params.put("pushToken", AppConfig.getPushToken());
    return requestObject(path, params, User.class,  false);
  }

  public static UserProfile getUserProfile() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 22);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, UserProfile.class,  false);
  }

  public static EmergencyContact getEmergencyContact() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 23);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, EmergencyContact.class,  false);
  }

  public static Boolean saveEmergencyContact(EmergencyContact contact, String vcode)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 24);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // contact must be non-null, since its getters are called directly. Wire keys carry a "second"
    // prefix while the getters do not, and each getter result goes through + "", so an unset field
    // is sent as "null".
    params.put("secondContactName", contact.getContactsName() + "");
    params.put("secondContactPhone", contact.getContactsMobile() + "");
    params.put("secondContactRelationship", contact.getContactsRelationship() + "");
    params.put("vcode", vcode + "");
    // A null class is passed for the result, so the Boolean returned depends on how requestObject
    // handles a null class. updateMail, submitRealNameAuth, resetPayPassword, cancelChangeAudit
    // and several calls below use the same shape.
    return requestObject(path, params, null,  false);
  }

  public static Boolean updateMail(String mail, String vcode) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 25);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("vcode", vcode + "");
    // The mail address is sent as text after + "", with no format check here.
    params.put("mail", mail + "");
    return requestObject(path, params, null,  false);
  }

  public static Boolean submitRealNameAuth(String nick, String name, String idCardNo)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 26);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("nick", nick + "");
    // The name argument is sent under "idCardRealName", while nick goes separately under "nick".
    params.put("idCardRealName", name + "");
    params.put("idCardNo", idCardNo + "");
    return requestObject(path, params, null,  false);
  }

  public static Integer changePassword(String oldPassword, String newPassword, String repassword)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 27);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("oldPwd", oldPassword + "");
    params.put("newPwd", newPassword + "");
    params.put("ackPwd", repassword + "");
    // The result is an Integer code rather than a Boolean, and this method does not interpret its
    // value.
    return requestObject(path, params, Integer.class,  false);
  }

  public static Integer verifyPayPassword(String payPassword) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 28);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The pay password goes under "pwd" with the user id, while checkPayPassword and
    // verifyPayPasswordForRecord send it under "payPassword" next to an id argument.
    params.put("pwd", payPassword + "");
    return requestObject(path, params, Integer.class,  false);
  }

  public static Integer setPayPassword(String oldPwd, String newPwd, String ackPwd)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 29);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // A null or empty oldPwd leaves the key out altogether. So the same method sends only newPwd
    // and ackPwd when there is no old password, and all three when there is one.
    if (!TextUtils.isEmpty(oldPwd)) {
      params.put("oldPwd", oldPwd + "");
    }
    params.put("newPwd", newPwd + "");
    params.put("ackPwd", ackPwd + "");
    return requestObject(path, params, Integer.class,  false);
  }

  public static String bindBankCard(String bankCardNo, String vcode) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 30);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The card number goes under "cardNo", the same key bindQuickPayCard uses for its card number.
    params.put("cardNo", bankCardNo + "");
    params.put("vcode", vcode + "");
    return requestObject(path, params, String.class,  false);
  }

  public static Boolean resetPayPassword(String resetPayPwdToken, String newPassword,
                                         String repeatPassword) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 31);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The reset token comes from the caller, and this method neither obtains nor checks it. The
    // new-password keys here are "pswd" and "ackPswd", not the "newPwd" and "ackPwd" pair used by
    // setPayPassword.
    params.put("resetPayPwdToken", resetPayPwdToken + "");
    params.put("pswd", newPassword + "");
    params.put("ackPswd", repeatPassword + "");
    return requestObject(path, params, null,  false);
  }

  public static Page<Transaction> listTransactions(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 32);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // Same paging pattern as the other Page results, with Transaction as the element type captured
    // by the TypeReference.
    return (Page<Transaction>) requestByType(path, params, new TypeReference<Page<Transaction>>() {
    }.getType(), false);
  }

  public static Page<Income> listIncomes(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 33);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // listIncomes sends no userId in the map, like listTransactions.
    return (Page<Income>) requestByType(path, params, new TypeReference<Page<Income>>() {
    }.getType(), false);
  }

  public static Page<Appointment> listAppointments(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 34);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<Appointment>) requestByType(path, params, new TypeReference<Page<Appointment>>() {
    }.getType(), false);
  }

  public static Page<FinancePlanShare> listFinancePlanShares(int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 35);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // listUserFinancePlanShares sends the same page parameters with a different Signature index;
    // neither method puts a userId in the map.
    return (Page<FinancePlanShare>) requestByType(path, params, new TypeReference<Page<FinancePlanShare>>() {
    }.getType(), false);
  }

  public static FinancePlanShare getFinancePlanShare(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 36);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, FinancePlanShare.class,  false);
  }

  public static FinancePlanShare redeemFinancePlanShare(int id, String payPassword, String captcha)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 37);
    Map<String, String> params = new TreeMap<String, String>();
    // Unlike redeemLoanShare, this redeem sends userId and has no discount parameter. The captcha
    // and pay password go through + "", so nulls become "null".
    params.put("userId", AppConfig.getUserId() + "");
    params.put("payPassword", payPassword + "");
    params.put("captcha", captcha + "");
    params.put("id", id + "");
    return requestObject(path, params, FinancePlanShare.class,  false);
  }

  public static Appointment getAppointment(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 38);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, Appointment.class,  false);
  }

  public static Page<FinancePlanShare> listUserFinancePlanShares(int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 39);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<FinancePlanShare>) requestByType(path, params, new TypeReference<Page<FinancePlanShare>>() {
    }.getType(), false);
  }

  public static Page<Repay> listRepays(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 40);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<Repay>) requestByType(path, params, new TypeReference<Page<Repay>>() {
    }.getType(), false);
  }

  public static FinancePlanAccount getFinancePlanAccount() throws ApiError {
    // The path is a literal string and the map is empty, so no userId is put in it.
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/user/financePlanAccount";
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path, params, FinancePlanAccount.class,  false);
  }

  public static AppointmentSuccess makeAppointment(int productType, BigDecimal investAmount,
                                                   int couponId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 41);
    Map<String, String> params = new TreeMap<String, String>();
    if (couponId > 0) {
      params.put("couponId", couponId + "");
    }
    // investAmount goes through BigDecimal.toString. new BigDecimal("1000") is sent as "1000", new
    // BigDecimal("1000.00") as "1000.00", and a null amount as "null".
    params.put("investAmount", investAmount + "");
    // productType is sent under "type" as decimal text.
    params.put("type", productType + "");
    return requestObject(path, params, AppointmentSuccess.class,  false);
  }

  public static Page<Coupon> listCoupons(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 42);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<Coupon>) requestByType(path, params, new TypeReference<Page<Coupon>>() {
    }.getType(), false);
  }

  public static Page<Coupon> listUsableCoupons(int page, int pageSize, boolean usable)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 43);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // usable becomes "true" or "false". Apart from the index, that flag is the only parameter
    // separating this call from listCoupons.
    params.put("usable", usable + "");
    return (Page<Coupon>) requestByType(path, params, new TypeReference<Page<Coupon>>() {
    }.getType(), false);
  }

  public static Page<Coupon> listCouponsByType(int type, int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 44);
    Map<String, String> params = new TreeMap<String, String>();
    // The type filter is passed through unchecked as decimal text, ahead of page and pageSize in
    // the put order; the TreeMap still iterates the keys in sorted order.
    params.put("type", type + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<Coupon>) requestByType(path, params, new TypeReference<Page<Coupon>>() {
    }.getType(), false);
  }

  public static Page<Coupon> listHistoryCoupons(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 45);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    // listHistoryCoupons has the same parameters as listCoupons; only the Signature index differs.
    params.put("pageSize", pageSize + "");
    return (Page<Coupon>) requestByType(path, params, new TypeReference<Page<Coupon>>() {
    }.getType(), false);
  }

  /**
   * The id argument is sent under the key "id".
   */
  public static UserSafeStatus getUserSafeStatus(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 46);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, UserSafeStatus.class,  false);
  }

  /**
   * The result is unboxed to
   * boolean, so a null result throws NullPointerException here.
   */
  public static boolean checkPayPassword(int id, String payPassword) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 47);
    Map<String, String> params = new TreeMap<String, String>();
    // TreeMap orders keys, so "id" precedes "payPassword" in iteration whichever is put first.
    // verifyPayPasswordForRecord puts them in the other order and ends with the same map order.
    params.put("payPassword", payPassword + "");
    params.put("id", id + "");
    return requestObject(path, params, null,  false);
  }

  /**
   * As in getUserSafeStatus, id is sent under the key "id", but with a different Signature
   * index.
   */
  public static UserSafeStatus getUserSafeStatusDetail(int id) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 48);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    return requestObject(path, params, UserSafeStatus.class,  false);
  }

  public static boolean verifyPayPasswordForRecord(int id, String payPassword)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 49);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    params.put("payPassword", payPassword + "");
    // As in checkPayPassword, a null class is passed and the result is unboxed to boolean, so a
    // null result throws NullPointerException here.
    return requestObject(path, params, null,  false);
  }

  public static List<TyjOrder> listTyjOrders() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 50);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // requestList takes the element class alone and returns a plain List. Unlike the Page results,
    // no TypeReference is needed.
    return requestList(path, params, TyjOrder.class,  false);
  }

  public static TyjOrder getTyjOrder(long tyjOrderId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 51);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // tyjOrderId is a long, so a value past the int range, such as 3000000000, is still sent
    // intact as "3000000000".
    params.put("tyjOrderId", tyjOrderId + "");
    return requestObject(path, params, TyjOrder.class,  false);
  }

  public static ExchangeOrder exchangeCode(String exchangeCode) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/code/exchange";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // The exchange code is put as given, without + "", so a null stays null in the map.
    params.put("exchangeCode", exchangeCode);
    return requestObject(path, params, ExchangeOrder.class,  false);
  }

  public static BankCardListInfo listBankCards() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 52);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, BankCardListInfo.class,  false);
  }

  public static Integer getPendingCount() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 53);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // getPendingCount and getUnreadMessageCount send identical parameters and return Integer; only
    // the Signature index separates them.
    return requestObject(path, params, Integer.class,  false);
  }

  public static Integer getUnreadMessageCount() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 54);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path, params, Integer.class,  false);
  }

  public static Boolean cancelChangeAudit(int changeAuditId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 55);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // changeAuditId is an int, sent as decimal text together with the user id.
    params.put("changeAuditId", changeAuditId + "");
    return requestObject(path, params, null,  false);
  }

  public static Integer uploadIdCardImages(String cardImage, String handHeldImage, String backImage,
                                           String frontImage) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 56);
    // Unlike the other calls, the user id, device id and token are put into the map explicitly
    // here, under the short keys "ui", "di" and "token". Each goes through + "", so a missing
    // value is sent as "null".
    Map<String, String> params = new TreeMap<String, String>();
    params.put("ui", AppConfig.getUserId() + "");
    params.put("di", DeviceInfo.getDeviceId() + "");
    params.put("token", AppConfig.getToken() + "");
    // ost is always the fixed text "20".
    params.put("ost", "20");
    // The four image values are put without + "", so a null image leaves a null value under its
    // ".File" key rather than the text "null".
    params.put("card.File", cardImage);
    params.put("handHeld.File", handHeldImage);
    params.put("back.File", backImage);
    params.put("front.File", frontImage);
    // uploadObject is used only here; every other call in this class goes through the fetch or
    // request helpers.
    return uploadObject(path, params, Integer.class,  false);
  }

  public static ChargePreparation getChargePreparation() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 57);
    Map<String, String> params = new TreeMap<String, String>();
    // getRechargePreparation returns the same ChargePreparation type from an empty map; only index
    // 57 versus 58 separates the two.
    return requestObject(path, params, ChargePreparation.class,  false);
  }

  public static ChargePreparation getRechargePreparation() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 58);
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path, params, ChargePreparation.class,  false);
  }

  /**
   * Device details are read when the call is made, from Build, NetworkUtils and DeviceInfo.
   */
  public static Boolean submitFeedback(String feedback) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 59);
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("manufacture", Build.MANUFACTURER + "");
    params.put("model", Build.MODEL + "");
    // Build.MANUFACTURER and Build.MODEL are fixed for the device, while the network type is read
    // fresh on each call, so each submission reports the connection in use when it is sent.
    params.put("network", NetworkUtils.getNetworkType() + "");
    params.put("osVersion", DeviceInfo.getOsVersion());
    // Always the fixed text "1", independent of the AppConfig.osType value that login and
    // register send under "os".
    params.put("osType", "1");
    // The feedback text is put as given, so a null stays null in the map.
    params.put("content", feedback);
    return requestObject(path, params, null,  false);
  }

  public static List<DiscoverItem> listDiscoverItems() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 61);
    Map<String, String> params = new TreeMap<String, String>();
    // The map is empty; the element class alone tells requestList how to decode each item.
    return requestList(path, params, DiscoverItem.class,  false);
  }

  public static RegisterConfig getRegisterConfig() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + Signature.getMethod(AppManager.getApplication(), 62);
    Map<String, String> params = new TreeMap<String, String>();
    // No parameters are sent, so the result depends only on the path and whatever the helper adds.
    return requestObject(path, params, RegisterConfig.class,  false);
  }

  public static Boolean checkAppointmentCapacity() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/add/appointmentcapacity";
    Map<String, String> params = new TreeMap<String, String>();
    // An empty map and a null result class: the Boolean answer depends on the helper's handling of
    // a null class, as in saveEmergencyContact.
    return requestObject(path, params, null,  false);
  }

  public static Boolean cancelAppointment(long requestId) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/add/appointmentcancle";
    Map<String, String> params = new TreeMap<String, String>();
    // requestId is a long sent as decimal text. getAppointmentCancelStatus takes the same value
    // under the same key, so a caller can look up a cancellation's state with the id it cancelled
    // with.
    params.put("requestId", requestId + "");
    return requestObject(path, params, null,  false);
  }

  public static AppointmentCancleStatus getAppointmentCancelStatus(long requestId)
          throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/add/appointmentcanclestatus";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("requestId", requestId + "");
    return requestObject(path, params, AppointmentCancleStatus.class,  false);
  }

  public static Boolean cancelLoanShareRedeem(long id) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/redeem/loanShareCancle";
    Map<String, String> params = new TreeMap<String, String>();
    // The id argument is sent under "loanInvestorId", not "id".
    params.put("loanInvestorId", id + "");
    return requestObject(path, params, null,  false);
  }

  public static HomePage getHomePage() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/list/homePage";
    Map<String, String> params = new TreeMap<String, String>();
    // getHomePage, getCurrentAccount, getCurrentIntroduction and getCurrentDetail each send an
    // empty map to a literal path and differ only in path and result class.
    return requestObject(path, params, HomePage.class,  false);
  }

  public static CurrentAccount getCurrentAccount() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/user/currentAccount";
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path, params, CurrentAccount.class,  false);
  }

  public static Current getCurrentIntroduction() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/introduction/current";
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path, params, Current.class,  false);
  }

  public static CurrentDetail getCurrentDetail() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/current";
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path, params, CurrentDetail.class,  false);
  }

  public static CurrentInvest investCurrent(Long id, BigDecimal investAmount) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/invest/current";
    Map<String, String> params = new TreeMap<String, String>();
    // id is a boxed Long, so a null id is sent as the text "null" rather than failing here.
    // investAmount follows BigDecimal.toString.
    params.put("id", id + "");
    params.put("investAmount", investAmount + "");
    return requestObject(path, params, CurrentInvest.class,  false);
  }

  public static RedeemCurrentAccountPreparation getRedeemCurrentPreparation() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/redeem/currentAccount/preparation";
    Map<String, String> params = new TreeMap<String, String>();
    // The preparation call sends no parameters. redeemCurrentAccount below sends the amount and
    // pay password, and neither call puts a userId in its map.
    return requestObject(path,
      params, RedeemCurrentAccountPreparation.class,  false);
  }

  public static RedeemCurrentAccountResp redeemCurrentAccount(BigDecimal amount,
                                                              String paypwd) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/redeem/currentAccount";
    Map<String, String> params = new TreeMap<String, String>();
    // amount uses BigDecimal.toString, which can produce exponent notation: new BigDecimal("1E+3")
    // is sent as "1E+3", while new BigDecimal("1000") is sent as "1000".
    params.put("amount", amount + "");
    params.put("payPassword", paypwd + "");
    return requestObject(path,
      params, RedeemCurrentAccountResp.class,  false);
  }

  public static Page<CATransaction> listCurrentTransactions(int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/list/user/currentAccount/transaction";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<CATransaction>) requestByType(path, params, new TypeReference<Page<CATransaction>>() {
    }.getType(), false);
  }

  public static Page<CATransaction> listCurrentSettleRecords(int page, int pageSize)
          throws ApiError {
    // Same page parameters and CATransaction element type as listCurrentTransactions; only the
    // final path segment differs.
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/list/user/currentAccount/settleRecord";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<CATransaction>) requestByType(path, params, new TypeReference<Page<CATransaction>>() {
    }.getType(), false);
  }

  public static CurrentInterestStatistic getCurrentInterestStatistic() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/list/interestStatistic";
    Map<String, String> params = new TreeMap<String, String>();
    // The window is fixed at 7 days and always sent as the text "7"; callers cannot choose another
    // span.
    params.put("days", 7 + "");
    return requestObject(path,
      params, CurrentInterestStatistic.class,  false);
  }

  public static QuickPayPrepare getQuickPayPrepare() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/quickPay/prepare";
    Map<String, String> params = new TreeMap<String, String>();
    // Only the user id is sent, and the QuickPayPrepare result is decoded as a single object.
    params.put("userId", AppConfig.getUserId() + "");
    return requestObject(path,
      params, QuickPayPrepare.class,  false);
  }

  public static QuickPayCharge bindQuickPayCard(String source, String bankCardNo,
                                                BigDecimal amount, String bankCode, String payPassword, String bankMobile) throws ApiError {
    // Sends the full card number, bank code, bank mobile and pay password together with an amount
    // in one request. It returns the same QuickPayCharge type as chargeQuickPay, which takes a
    // card id in place of the card details.
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/quickPay/bind";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("source", source + "");
    params.put("cardNo", bankCardNo + "");
    // amount goes through BigDecimal.toString, so a scale of two, as in new BigDecimal("50.00"),
    // is sent as "50.00".
    params.put("amount", amount + "");
    params.put("bankCode", bankCode + "");
    params.put("payPassword", payPassword + "");
    params.put("bankMobile", bankMobile + "");
    return requestObject(path,
      params, QuickPayCharge.class,  false);
  }

  public static QuickPayCharge chargeQuickPay(String source, String cardId, BigDecimal amount)
          throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/quickPay/charge";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("source", source + "");
    // The card id is a String here and is sent through + "", so a null card id becomes "null".
    params.put("cardId", cardId + "");
    params.put("amount", amount + "");
    return requestObject(path,
      params, QuickPayCharge.class,  false);
  }

  /**
   * Every value goes through + "", so nulls become "null".
   */
  public static String confirmQuickPay(String cardId, BigDecimal amount, String validCode,
                                       String payToken, String payNo, String rechargeLogId, String payType) throws ApiError {
    // The caller supplies all of the identifiers sent here, and this method neither checks them
    // nor links them to an earlier call. The result is a plain String.
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/quickPay/confirm";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    params.put("cardId", cardId + "");
    params.put("amount", amount + "");
    params.put("validCode", validCode + "");
    params.put("payToken", payToken + "");
    params.put("payNo", payNo + "");
    params.put("rechargeLogId", rechargeLogId + "");
    params.put("payType", payType + "");
    return requestObject(path,
      params, String.class,  false);
  }

  public static boolean markOfficialDynamicRead() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/officialDynamic/updateUserReadOfficialDynamic";
    Map<String, String> params = new TreeMap<String, String>();
    // The Boolean result is unboxed to boolean, so a null response value throws
    // NullPointerException; isMobileExist below behaves the same way.
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static boolean isMobileExist(String mobile) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/user/isMobileExist";
    Map<String, String> params = new TreeMap<String, String>();
    // mobile is put as given, so a null stays null in the map. No userId is sent, so this works
    // regardless of login state as far as this method is concerned.
    params.put("mobile", mobile);
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static FinancePlanTypeDto getNovicePlan() throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/novicePlan";
    Map<String, String> params = new TreeMap<String, String>();
    // getNovicePlan and getNovicePlanExpectProfit both send an empty map; they differ only in path
    // and result type, one an object and one a BigDecimal.
    return requestObject(path,
      params, FinancePlanTypeDto.class,  false);
  }

  public static BigDecimal getNovicePlanExpectProfit() throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/novicePlanExpectProfit";
    Map<String, String> params = new TreeMap<String, String>();
    return requestObject(path,
      params, BigDecimal.class,  false);
  }

  public static NoviceInvestSuccess investNovicePlan(BigDecimal investAmount) throws ApiError {
    String path = AppConfig.ApiUrls.getApiBaseUrl() + "/core/invest/novicePlan";
    Map<String, String> params = new TreeMap<String, String>();
    // investAmount goes through BigDecimal.toString; no plan id is sent, only the amount.
    params.put("investAmount", investAmount + "");
    return requestObject(path,
      params, NoviceInvestSuccess.class,  false);
  }

  public static NovicePlanInvestRecordDto getNovicePlanShare(String novicePlanTypeCode)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/detail/novicePlanShare";
    Map<String, String> params = new TreeMap<String, String>();
    // The plan type code, a String, is sent under "id". getUserNovicePlanShare sends it the same
    // way and differs only in its path.
    params.put("id", novicePlanTypeCode + "");
    return requestObject(path,
      params, NovicePlanInvestRecordDto.class,  false);
  }

  public static NovicePlanInvestRecordDto getUserNovicePlanShare(String novicePlanTypeCode)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl() + "/core/list/user/novicePlanShare";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", novicePlanTypeCode + "");
    return requestObject(path,
      params, NovicePlanInvestRecordDto.class,  false);
  }

  public static PrepareInvestBean prepareFinancePlanReinvest(String financePlanInvestorId)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/invest/financePlanReinvest/addPreparefinancePlanReinvest";
    Map<String, String> params = new TreeMap<String, String>();
    // This is the first of four reinvest calls that each take a finance plan investor id as a
    // String. It returns a PrepareInvestBean for that id.
    params.put("financePlanInvestorId", financePlanInvestorId + "");
    return requestObject(path,
      params, PrepareInvestBean.class,  false);
  }

  public static Boolean addFinancePlanReinvest(String financePlanInvestorId,
                                               String toFinancePlanTypeCode) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/invest/financePlanReinvest/addfinancePlanReinvest";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("financePlanInvestorId", financePlanInvestorId + "");
    // Both values go through + "", so a null investor id or target code is sent as the text
    // "null".
    params.put("toFinancePlanTypeCode", toFinancePlanTypeCode + "");
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static Boolean cancelFinancePlanReinvest(String financePlanInvestorId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/invest/financePlanReinvest/cancelFinancePlanReinvest";
    Map<String, String> params = new TreeMap<String, String>();
    // Sends the same single key as the prepare call but returns a Boolean rather than a
    // PrepareInvestBean.
    params.put("financePlanInvestorId", financePlanInvestorId + "");
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static ReinvestDetail getFinancePlanReinvestDetail(String fromFinancePlanInvestorId)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/invest/financePlanReinvest/detailPreparefinancePlanReinvest";
    Map<String, String> params = new TreeMap<String, String>();
    // The investor id is sent here under "fromFinancePlanInvestorId", not under
    // "financePlanInvestorId" as in the other three reinvest calls.
    params.put("fromFinancePlanInvestorId", fromFinancePlanInvestorId + "");
    return requestObject(path,
      params, ReinvestDetail.class,  false);
  }

  public static Page<Message> listMessages(int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/message/list";
    Map<String, String> params = new TreeMap<String, String>();
    // Unlike most paged lists in this class, this one also sends userId with page and pageSize.
    params.put("userId", AppConfig.getUserId() + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<Message>) requestByType(path, params, new TypeReference<Page<Message>>() {
    }.getType(), false);
  }

  public static Boolean markMessageRead(Integer msgId, Integer all) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/message/read";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // Both arguments are boxed Integers that go through + "", so a null msgId or all is sent as
    // the text "null".
    params.put("msgId", msgId + "");
    params.put("all", all + "");
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static Boolean deleteMessage(Integer msgId) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/message/delete";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("userId", AppConfig.getUserId() + "");
    // deleteMessage sends the same user id and msgId keys as markMessageRead, without the all
    // flag.
    params.put("msgId", msgId + "");
    return requestObject(path,
      params, Boolean.class,  false);
  }

  public static FinancePlanAsset getFinancePlanAsset(int financePlanId, int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/list/financePlanAsset";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("financePlanId", financePlanId + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // The result here is a plain FinancePlanAsset, not a Page. It still goes through a
    // TypeReference and requestByType rather than requestObject, and the paging parameters are
    // sent the same way.
    return (FinancePlanAsset) requestByType(path, params, new TypeReference<FinancePlanAsset>() {
    }.getType(), false);
  }

  public static BorrowerDetail getFinancePlanAssetDetail(int id, int type) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/detail/financePlanAsset";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("id", id + "");
    // Returns BorrowerDetail, the same type as getBorrowerDetail, but is keyed by an id and a type
    // instead of a loan id.
    params.put("type", type + "");
    return requestObject(path,
      params, BorrowerDetail.class,  false);
  }

  public static Page<FinancePlanInvestReocrd> listFinancePlanInvestRecords(int id, int page,
                                                                            int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/list/financePlanInvestRecord";
    Map<String, String> params = new TreeMap<String, String>();
    // The id argument goes under "financePlanId", the same key getFinancePlanAsset uses.
    params.put("financePlanId", id + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (Page<FinancePlanInvestReocrd>) requestByType(path, params, new TypeReference<Page<FinancePlanInvestReocrd>>() {
    }.getType(), false);
  }

  /**
   * dayType is sent under the key "offset", next to page and pageSize.
   */
  public static ShareRepay getShareRepay(int dayType, int page, int pageSize) throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/list/user/shareRepay";
    Map<String, String> params = new TreeMap<String, String>();
    params.put("offset", dayType + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    // The result is a single ShareRepay cast from requestByType, built the same way as the
    // FinancePlanAsset calls.
    return (ShareRepay) requestByType(path, params, new TypeReference<ShareRepay>() {
    }.getType(), false);
  }

  /**
   * The path differs from
   * getFinancePlanAsset by its "/user" segment.
   */
  public static FinancePlanAsset getUserFinancePlanAsset(int financePlanInvestorId, int page, int pageSize)
          throws ApiError {
    String path =
      AppConfig.ApiUrls.getApiBaseUrl()
        + "/core/list/user/financePlanAsset";
    Map<String, String> params = new TreeMap<String, String>();
    // The id key is "financePlanInvestorId", whereas getFinancePlanAsset uses "financePlanId".
    params.put("financePlanInvestorId", financePlanInvestorId + "");
    params.put("page", page + "");
    params.put("pageSize", pageSize + "");
    return (FinancePlanAsset) requestByType(path, params, new TypeReference<FinancePlanAsset>() {
    }.getType(), false);
  }
}
