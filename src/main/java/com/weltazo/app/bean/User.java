/*
 * Holds one user's profile and money data in a mutable, serializable object: identity and contact
 * strings, passwords and social login tokens, frozen, quota and credit amounts, status codes, and
 * links to an Account and an IdCard. Most members are plain accessors. Several string setters trim
 * their argument, two getters derive investment counts from the Account with 0 as fallback,
 * IsRealVerfy derives real-name verification from the IdCard, and toString prints most fields but
 * masks passwords and tokens. Two static nested types, FinancePlanAssets and IdCard, hold plan
 * asset totals and identity card data; only IdCard is referenced by User.
 */
package com.weltazo.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class User implements Serializable {

    /**
     * Fixed stream version id. Java serialization compares it when reading, so changing it makes
     * data written by the current class fail with InvalidClassException. While it stays fixed,
     * whoever edits the fields must keep those changes compatible.
     */
    private static final long serialVersionUID = 8847007205140428045L;

    private Integer userId;
    // / <summary>
    // / 邮箱
    // / </summary>
    private String email;
    // / <summary>
    // / 昵称
    // / </summary>
    private String nickName;
    // / <summary>
    // / 真实姓名
    // / </summary>
    private String realName;
    // / <summary>
    // / 别名
    // / </summary>
    private String displayName;
    // / <summary>
    // / 密码
    // / </summary>
    private String passwd;
    // / <summary>
    // / 支付密码
    // / </summary>
    private String payPassword;
    // / <summary>
    // / 电话
    // / </summary>
    private String phone;
    // / <summary>
    // / 城市
    // / </summary>
    private String city;
    // / <summary>
    // / 注册时间
    // / </summary>
    private Date registerTime;
    // / <summary>
    // / 角色 1个人,2企业,3机构,4广告用户,5内部账户
    // / </summary>
    private Short roles;
    // / <summary>
    // / 提现冻结资金
    // / </summary>
    private BigDecimal frozenWithDrawCash;
    /**
     * Appointment amounts; their accessors sit near the end of the class, and toString prints
     * both.
     */
    private BigDecimal appointmentFrozenCash;
    private BigDecimal appointmentQuota;
    // / <summary>
    // / 已抢购金额
    // / </summary>
    private BigDecimal frozenBiddingCash;
    // / <summary>
    // / 投资授信额度
    // / </summary>
    private BigDecimal totalCreditLimit;
    // / <summary>
    // / 可用授信额度
    // / </summary>
    private BigDecimal avaliableCreditLimit;
    // / <summary>
    // / 信用评级
    // / </summary>
    private Short creditPoint;
    // / <summary>
    // / 身份验证限制
    // / </summary>
    private Short idVerifyLimit;
    // / <summary>
    // / 头像
    // / </summary>
    private Integer portrait;
    // / <summary>
    // / 用户状态
    // / </summary>
    private Short status;
    // / <summary>
    // / 禁用状态
    // / </summary>
    private Short forbidStatus;
    // / <summary>
    // / 相册容量
    // / </summary>
    private Short albumCapacity;
    // / <summary>
    // / 用户安全级别
    // / </summary>
    private Short securityLevel;
    // / <summary>
    // / 微博UID
    // / </summary>
    private String weiboUId;
    // / <summary>
    // / 微博授权码
    // / </summary>
    private String weiboAccessToken;
    // / <summary>
    // / QQUID
    // / </summary>
    private String qqUId;
    // / <summary>
    // / QQ授权码
    // / </summary>
    private String qqAccessToken;
    // / <summary>
    // / 免手续费提现额度
    // / </summary>
    private BigDecimal freeWithdrawQuota;
    // / <summary>
    // / 当前投资额度
    // / </summary>
    private BigDecimal runUpAccount;
    // / <summary>
    // / 销售渠道ID
    // / </summary>
    private String saleChannelId;
    // / <summary>
    // / 账户现金券状态 0 无,1 有
    // / </summary>
    private Short couponStatus;

    /**
     * Primitive int, so it reads 0 until setVerifyflag is called; toString prints it as a number.
     */
    private int verifyflag;
    // 登录验证用户Token
    private String token;

    /**
     * Either reference may be null. The invest-count getters return 0 for a null account, and
     * IsRealVerfy returns false for a null idCard.
     */
    private Account account;
    /**
     * Not printed by toString, unlike account.
     */
    private IdCard idCard;

    /**
     * 账户
     */
    public Account getAccount() {
        // Returns the stored reference, possibly null; the two invest-count getters below guard
        // against that case.
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * 身份证
     */
    public IdCard getIdCard() {
        return idCard;
    }

    public void setIdCard(IdCard idCard) {
        this.idCard = idCard;
    }

    /**
     * 灵活宝投标次数
     */
    public int getMonthInVestCount() {
        // Falls back to 0 when account is null or its loan invest count is null; otherwise it
        // narrows the count with intValue. An account with a count of 5 gives 5, and a User with
        // no account gives 0.
        if (account != null && account.getLoanInvestCount() != null) {
            return account.getLoanInvestCount().intValue();
        }
        return 0;
    }

    /**
     * 理财计划投标次数
     */
    public int getFinancePlanInvestCount() {
        // Same fallback as getMonthInVestCount, but reads the finance plan count: a null account
        // or a null count gives 0.
        if (account != null && account.getFinancePlanInvestCount() != null) {
            return account.getFinancePlanInvestCount().intValue();
        }
        return 0;
    }

    /**
     * get - userId
     *
     * @return user_id
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * set - userId
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * get - email
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * set - email
     */
    public void setEmail(String email) {
        // Trims leading and trailing whitespace but keeps null as null, so setEmail(null) never
        // throws; an all-space value becomes the empty string.
        this.email = email == null ? null : email.trim();
    }

    /**
     * get - nickName
     *
     * @return nick_name
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * set - nickName
     */
    public void setNickName(String nickName) {
        // Trimmed like email, so " ab " is stored as "ab" and null stays null.
        this.nickName = nickName == null ? null : nickName.trim();
    }

    /**
     * get - realName
     *
     * @return real_name
     */
    public String getRealName() {
        return realName;
    }

    /**
     * set - realName
     */
    public void setRealName(String realName) {
        this.realName = realName == null ? null : realName.trim();
    }

    /**
     * get - passwd
     *
     * @return passwd
     */
    public String getPasswd() {
        return passwd;
    }

    /**
     * set - passwd
     */
    public void setPasswd(String passwd) {
        // Trimmed before storing, so " ab " is kept as "ab" and null stays null; payPassword
        // follows the same rule.
        this.passwd = passwd == null ? null : passwd.trim();
    }

    /**
     * get - payPassword
     *
     * @return pay_password
     */
    public String getPayPassword() {
        return payPassword;
    }

    /**
     * set - payPassword
     */
    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword == null ? null : payPassword.trim();
    }

    /**
     * get - phone
     *
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * set - phone
     */
    public void setPhone(String phone) {
        // Stored exactly as given; phone is not trimmed, unlike the email and name setters.
        this.phone = phone;
    }

    /**
     * get - city
     *
     * @return city
     */
    public String getCity() {
        return city;
    }

    /**
     * set - city
     */
    public void setCity(String city) {
        // Trimmed, with null kept as null.
        this.city = city == null ? null : city.trim();
    }

    /**
     * get - registerTime
     *
     * @return register_time
     */
    public Date getRegisterTime() {
        return registerTime;
    }

    /**
     * set - registerTime
     */
    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * get - roles
     *
     * @return roles
     * 1个人,2企业,3机构,4广告用户,5内部账户
     */
    public Short getRoles() {
        return roles;
    }

    /**
     * set - roles
     * 1个人,2企业,3机构,4广告用户,5内部账户
     */
    public void setRoles(Short roles) {
        this.roles = roles;
    }

    /**
     * get - frozenWithDrawCash
     *
     * @return frozen_with_draw_cash
     */
    public BigDecimal getFrozenWithDrawCash() {
        return frozenWithDrawCash;
    }

    /**
     * set - frozenWithDrawCash
     */
    public void setFrozenWithDrawCash(BigDecimal frozenWithDrawCash) {
        this.frozenWithDrawCash = frozenWithDrawCash;
    }

    /**
     * get - frozenBiddingCash
     *
     * @return frozen_bidding_cash
     */
    public BigDecimal getFrozenBiddingCash() {
        return frozenBiddingCash;
    }

    /**
     * set - frozenBiddingCash
     */
    public void setFrozenBiddingCash(BigDecimal frozenBiddingCash) {
        this.frozenBiddingCash = frozenBiddingCash;
    }

    /**
     * get - totalCreditLimit
     *
     * @return total_credit_limit
     */
    public BigDecimal getTotalCreditLimit() {
        return totalCreditLimit;
    }

    /**
     * set - totalCreditLimit
     */
    public void setTotalCreditLimit(BigDecimal totalCreditLimit) {
        this.totalCreditLimit = totalCreditLimit;
    }

    /**
     * get - avaliableCreditLimit
     *
     * @return avaliable_credit_limit
     */
    public BigDecimal getAvaliableCreditLimit() {
        return avaliableCreditLimit;
    }

    /**
     * set - avaliableCreditLimit
     */
    public void setAvaliableCreditLimit(BigDecimal avaliableCreditLimit) {
        this.avaliableCreditLimit = avaliableCreditLimit;
    }

    /**
     * get - creditPoint
     *
     * @return credit_point
     */
    public Short getCreditPoint() {
        return creditPoint;
    }

    /**
     * set - creditPoint
     */
    public void setCreditPoint(Short creditPoint) {
        this.creditPoint = creditPoint;
    }

    /**
     * get - portrait
     *
     * @return portrait
     */
    public Integer getPortrait() {
        return portrait;
    }

    /**
     * set - portrait
     */
    public void setPortrait(Integer portrait) {
        this.portrait = portrait;
    }

    /**
     * get - status
     *
     * @return status
     */
    public Short getStatus() {
        return status;
    }

    /**
     * set - status
     */
    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * get - forbidStatus
     *
     * @return forbid_status
     */
    public Short getForbidStatus() {
        return forbidStatus;
    }

    /**
     * set - forbidStatus
     */
    public void setForbidStatus(Short forbidStatus) {
        this.forbidStatus = forbidStatus;
    }

    /**
     * get - albumCapacity
     *
     * @return album_capacity
     */
    public Short getAlbumCapacity() {
        return albumCapacity;
    }

    /**
     * set - albumCapacity
     */
    public void setAlbumCapacity(Short albumCapacity) {
        this.albumCapacity = albumCapacity;
    }

    /**
     * get - securityLevel
     *
     * @return security_level
     */
    public Short getSecurityLevel() {
        return securityLevel;
    }

    /**
     * set - securityLevel
     */
    public void setSecurityLevel(Short securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * 身份验证限制
     */
    public Short getIdVerifyLimit() {
        return idVerifyLimit;
    }

    /**
     * Plain setter; toString prints the value as idVerifyLimit.
     */
    public void setIdVerifyLimit(Short idVerifyLimit) {
        this.idVerifyLimit = idVerifyLimit;
    }

    /**
     * get - weiboUId
     *
     * @return weibo_u_id
     */
    public String getWeiboUId() {
        return weiboUId;
    }

    /**
     * set - weiboUId
     */
    public void setWeiboUId(String weiboUId) {
        // Stored without trimming, as are all four social login fields.
        this.weiboUId = weiboUId;
    }

    /**
     * get - weiboAccessToken
     *
     * @return weibo_access_token
     */
    public String getWeiboAccessToken() {
        return weiboAccessToken;
    }

    /**
     * set - weiboAccessToken
     */
    public void setWeiboAccessToken(String weiboAccessToken) {
        // Stored as given; toString prints it only as *** when it is set.
        this.weiboAccessToken = weiboAccessToken;
    }

    /**
     * get - qqUId
     *
     * @return qq_u_id
     */
    public String getQqUId() {
        return qqUId;
    }

    /**
     * set - qqUId
     */
    public void setQqUId(String qqUId) {
        this.qqUId = qqUId;
    }

    /**
     * get - qqAccessToken
     *
     * @return qq_access_token
     */
    public String getQqAccessToken() {
        return qqAccessToken;
    }

    /**
     * set - qqAccessToken
     */
    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    /**
     * get - displayName
     *
     * @return display_name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * set - displayName
     */
    public void setDisplayName(String displayName) {
        // Trimmed like nickName, with null kept as null.
        this.displayName = displayName == null ? null : displayName.trim();
    }

    /**
     * get - freeWithdrawQuota
     *
     * @return free_withdraw_quota
     */
    public BigDecimal getFreeWithdrawQuota() {
        return freeWithdrawQuota;
    }

    /**
     * set - freeWithdrawQuota
     */
    public void setFreeWithdrawQuota(BigDecimal freeWithdrawQuota) {
        this.freeWithdrawQuota = freeWithdrawQuota;
    }

    /**
     * get - runUpAccount
     *
     * @return run_up_account
     */
    public BigDecimal getRunUpAccount() {
        return runUpAccount;
    }

    /**
     * set - runUpAccount
     */
    public void setRunUpAccount(BigDecimal runUpAccount) {
        this.runUpAccount = runUpAccount;
    }

    /**
     * get - saleChannelId
     *
     * @return sale_channel_id
     */
    public String getSaleChannelId() {
        return saleChannelId;
    }

    /**
     * set - saleChannelId
     */
    public void setSaleChannelId(String saleChannelId) {
        // Sale channel id held as a String; no parsing or check is done here.
        this.saleChannelId = saleChannelId;
    }

    /**
     * get - couponStatus
     *
     * @return coupon_status
     * 0 无,1 有
     */
    public Short getCouponStatus() {
        return couponStatus;
    }

    /**
     * set - couponStatus
     * 0 无,1 有
     */
    public void setCouponStatus(Short couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * Null until set, with no default of zero, as with every BigDecimal in User.
     */
    public BigDecimal getAppointmentFrozenCash() {
        return appointmentFrozenCash;
    }

    public void setAppointmentFrozenCash(BigDecimal appointmentFrozenCash) {
        this.appointmentFrozenCash = appointmentFrozenCash;
    }

    /**
     * Declared among the methods rather than with the other fields; field order has no effect on
     * behaviour, and toString prints it.
     */
    private Date activeTime;

    public Date getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Date activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * Primitive short, 0 until set; its setter, setActiveState, is placed after the pay-password
     * accessors.
     */
    private short activeState;

    public short getActiveState() {
        return activeState;
    }

    /**
     * Defaults to false. The accessors are getIsPayPasswordExisted and setIsPayPasswordExisted,
     * keeping the Is prefix in both names.
     */
    private boolean isPayPasswordExisted;

    public boolean getIsPayPasswordExisted() {
        return isPayPasswordExisted;
    }

    public void setIsPayPasswordExisted(boolean isPayPasswordExisted) {
        this.isPayPasswordExisted = isPayPasswordExisted;
    }

    /**
     * Takes a primitive short, so a boxed Short argument such as one of the ACTIVESTATE constants
     * in ThirdPartyDef is unboxed on the call, and a null Short would throw NullPointerException.
     */
    public void setActiveState(short activeState) {
        this.activeState = activeState;
    }

    public int getVerifyflag() {
        return verifyflag;
    }

    public void setVerifyflag(int verifyflag) {
        this.verifyflag = verifyflag;
    }

    /**
     * Returns the login token as stored; toString masks it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BigDecimal getAppointmentQuota() {
        return appointmentQuota;
    }

    public void setAppointmentQuota(BigDecimal appointmentQuota) {
        this.appointmentQuota = appointmentQuota;
    }

    @Override
    public String toString() {
        // Builds a one-line dump. passwd, payPassword, weiboAccessToken, qqAccessToken and token
        // print as *** when set and as null when unset, so the output shows whether they exist
        // without showing their content. For example, token "abc" prints token='***' and a null
        // token prints token='null'. Other strings, including email, phone and realName, are
        // printed as stored, and account is printed through its own toString. idCard and
        // officialDynamicReadedFlag are left out.
        return "User{" +
                "userId=" + userId +
                ", email='" + email + '\'' +
                ", nickName='" + nickName + '\'' +
                ", realName='" + realName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", passwd='" + (passwd == null ? null : "***") + '\'' +
                ", payPassword='" + (payPassword == null ? null : "***") + '\'' +
                ", phone='" + phone + '\'' +
                ", city='" + city + '\'' +
                ", registerTime=" + registerTime +
                ", roles=" + roles +
                ", frozenWithDrawCash=" + frozenWithDrawCash +
                ", appointmentFrozenCash=" + appointmentFrozenCash +
                ", appointmentQuota=" + appointmentQuota +
                ", frozenBiddingCash=" + frozenBiddingCash +
                ", totalCreditLimit=" + totalCreditLimit +
                ", avaliableCreditLimit=" + avaliableCreditLimit +
                ", creditPoint=" + creditPoint +
                ", idVerifyLimit=" + idVerifyLimit +
                ", portrait=" + portrait +
                ", status=" + status +
                ", forbidStatus=" + forbidStatus +
                ", albumCapacity=" + albumCapacity +
                ", securityLevel=" + securityLevel +
                ", weiboUId='" + weiboUId + '\'' +
                ", weiboAccessToken='" + (weiboAccessToken == null ? null : "***") + '\'' +
                ", qqUId='" + qqUId + '\'' +
                ", qqAccessToken='" + (qqAccessToken == null ? null : "***") + '\'' +
                ", freeWithdrawQuota=" + freeWithdrawQuota +
                ", runUpAccount=" + runUpAccount +
                ", saleChannelId='" + saleChannelId + '\'' +
                ", couponStatus=" + couponStatus +
                ", verifyflag=" + verifyflag +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", account=" + account +
                ", isPayPasswordExisted=" + isPayPasswordExisted +
                ", activeTime=" + activeTime +
                ", activeState=" + activeState +
                '}';
    }

    /**
     * 是否已经实名认证
     */
    public boolean IsRealVerfy() {
        // Returns true only when an IdCard is present and its realName is non-empty.
        // TextUtils.isEmpty counts both null and "" as empty, so an IdCard with either gives
        // false, while a name of only spaces gives true because nothing trims it.
        if (getIdCard() == null) {
            return false;
        }
        if (!TextUtils.isEmpty(getIdCard().getRealName())) {
            return true;
        }
        return false;
    }

    // 官方动态是否阅读
    private boolean officialDynamicReadedFlag;

    /**
     * Defaults to false until set; it is not part of toString.
     */
    public boolean isOfficialDynamicReadedFlag() {
        return officialDynamicReadedFlag;
    }

    public void setOfficialDynamicReadedFlag(boolean officialDynamicReadedFlag) {
        this.officialDynamicReadedFlag = officialDynamicReadedFlag;
    }

    /**
     * 理财计划资产
     */
    public static class FinancePlanAssets {
        // 已结算月贷分红
        protected BigDecimal totalSettledInterest;
        // 已结算本金
        protected BigDecimal totalSettledPrincipal;
        // 已投资月贷份额利息
        protected BigDecimal totalToSettleInterest;
        // 已投资本金
        protected BigDecimal totalToSettlePrincipal;

        /**
         * Fields here are protected, so subclasses and classes in this package can read them
         * directly as well as through the accessors; all of them start as null.
         */
        protected BigDecimal totalAppointmentAmount;

        /**
         * get - totalSettledInterest
         * 已结算月贷分红
         */
        public BigDecimal getTotalSettledInterest() {
            return totalSettledInterest;
        }

        /**
         * set - totalSettledInterest
         * 已结算月贷分红
         */
        public void setTotalSettledInterest(BigDecimal totalSettledInterest) {
            this.totalSettledInterest = totalSettledInterest;
        }

        /**
         * get - totalSettledPrincipal
         * 已结算本金
         */
        public BigDecimal getTotalSettledPrincipal() {
            return totalSettledPrincipal;
        }

        /**
         * set - totalSettledPrincipal
         * 已结算本金
         */
        public void setTotalSettledPrincipal(BigDecimal totalSettledPrincipal) {
            this.totalSettledPrincipal = totalSettledPrincipal;
        }

        /**
         * get - totalToSettleInterest
         * 已投资月贷份额利息
         */
        public BigDecimal getTotalToSettleInterest() {
            return totalToSettleInterest;
        }

        /**
         * set - totalToSettleInterest
         * 已投资月贷份额利息
         */
        public void setTotalToSettleInterest(BigDecimal totalToSettleInterest) {
            this.totalToSettleInterest = totalToSettleInterest;
        }

        /**
         * get - totalToSettlePrincipal
         * 已投资本金
         */
        public BigDecimal getTotalToSettlePrincipal() {
            return totalToSettlePrincipal;
        }

        /**
         * set - totalToSettlePrincipal
         * 已投资本金
         */
        public void setTotalToSettlePrincipal(BigDecimal totalToSettlePrincipal) {
            this.totalToSettlePrincipal = totalToSettlePrincipal;
        }

        public BigDecimal getTotalAppointmentAmount() {
            return totalAppointmentAmount;
        }

        /**
         * Stores the reference as given; no total is computed from the other fields.
         */
        public void setTotalAppointmentAmount(BigDecimal totalAppointmentAmount) {
            this.totalAppointmentAmount = totalAppointmentAmount;
        }
    }

    /**
     * Implements Serializable, which the idCard field needs for a User holding a non-null IdCard
     * to be serialized.
     */
    public static class IdCard implements Serializable {
        private String realName;
        private String number;
        private int auditPic;

        public String getRealName() {
            return realName;
        }

        /**
         * Stored untrimmed; IsRealVerfy counts any non-empty value, including one of only spaces,
         * as verified.
         */
        public void setRealName(String realName) {
            this.realName = realName;
        }

        /**
         * Card number stored as given, with no format check here.
         */
        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

}
