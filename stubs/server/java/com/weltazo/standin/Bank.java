// Stand-in for the lender's back office: accounts, products, holdings and money, kept in memory.
package com.weltazo.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

/** State of the stand-in and the business rules the app's calls run into. */
public class Bank {
  static final long DAY = 86400000L;
  static final BigDecimal ZERO = m(0);
  /** Banks the quick-pay gateway takes: code, name, limit per payment, limit per day. */
  static final String[][] BANKS = {{"102", "工商银行", "50000", "50000"}, {"103", "农业银行", "20000", "50000"},
      {"104", "中国银行", "20000", "50000"}, {"105", "建设银行", "50000", "100000"}, {"308", "招商银行", "50000", "50000"},
      {"301", "交通银行", "20000", "50000"}};
  /** Fixed-term plan types: term in months, annual rate, promotional rate, round size. */
  static final int[][] PLAN_TYPES = {{3, 850, 100, 500000}, {6, 1000, 0, 800000}, {12, 1100, 0, 1000000}};

  static class Refusal extends RuntimeException {
    final int code;
    Refusal(int code, String message) { super(message); this.code = code; }
  }

  static class User {
    int id;
    String mobile, pwd, payPwd, nick, realName, idNo, email, resetToken;
    BigDecimal cash = ZERO, current = ZERO, currentIncome = ZERO, frozen = ZERO;
    long registered;
    boolean dynamicRead;
    int cancels, cancelMonth, payFails;
    long payFailDay;
    JSONObject contact, audit, novice;
    List<JSONObject> cards = new ArrayList<>(), tx = new ArrayList<>(), income = new ArrayList<>(),
        coupons = new ArrayList<>(), tyj = new ArrayList<>(), msgs = new ArrayList<>(), plans = new ArrayList<>(),
        appts = new ArrayList<>(), currentTx = new ArrayList<>(), currentSettle = new ArrayList<>();
    Set<String> exchanged = new HashSet<>();
  }

  final Map<String, User> byMobile = new LinkedHashMap<>();
  final Map<Integer, User> byId = new HashMap<>();
  final Map<String, User> sessions = new HashMap<>();
  final Map<String, String> codes = new HashMap<>();
  final List<String> smsLog = new ArrayList<>(), feedback = new ArrayList<>();
  final List<JSONObject> plans = new ArrayList<>(), loans = new ArrayList<>(), loanShares = new ArrayList<>(),
      planRecords = new ArrayList<>();
  final Map<String, JSONObject> charges = new HashMap<>();
  final Map<String, Integer> exchangeCodes = new HashMap<>();
  final Random random = new Random();
  String version = "1.0.0", upgradeBelow = "0";
  long shift;
  boolean echo;
  int seq = 1000;

  Bank() {
    for (int[] t : PLAN_TYPES) openPlan(t, t[3] / 5 * 2);
    String[][] l = {{"个人消费借款", "50000", "30000", "1200"}, {"小微企业经营周转", "100000", "100000", "1300"},
        {"车辆抵押借款", "80000", "20000", "1150"}, {"装修分期借款", "30000", "30000", "1250"}};
    for (String[] s : l) addLoan(s[0], Integer.parseInt(s[1]), Integer.parseInt(s[2]), Integer.parseInt(s[3]));
    exchangeCodes.put("TYJ8888", 1);
    exchangeCodes.put("QUAN100", 0);
    User u = addUser("13800138000", "a123456", "123456", new BigDecimal(20000));
    u.nick = "demo";
    u.realName = "张三";
    u.idNo = "110101199003071233";
    u.cards.add(card("6222020000001234567", "102", u.mobile));
  }

  long now() { return System.currentTimeMillis() + shift; }

  static JSONObject o(Object... kv) {
    JSONObject j = new JSONObject(true);
    for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
    return j;
  }

  static BigDecimal m(Object v) { return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP); }

  static Refusal no(int code, String message) { return new Refusal(code, message); }

  static String mask(String s, int head, int tail) {
    if (s == null || s.length() <= head + tail) return s;
    return s.substring(0, head) + "****************".substring(0, s.length() - head - tail) + s.substring(s.length() - tail);
  }

  /** Interest of principal at rate percent a year over days. */
  static BigDecimal interest(BigDecimal principal, BigDecimal rate, long days) {
    return m(principal.multiply(rate).multiply(new BigDecimal(days)).divide(new BigDecimal(36500), 6, RoundingMode.HALF_UP));
  }

  /** Interest of principal at rate percent a year over months, as a fixed-term plan pays it. */
  static BigDecimal monthly(BigDecimal principal, BigDecimal rate, int months) {
    return m(principal.multiply(rate).multiply(new BigDecimal(months)).divide(new BigDecimal(1200), 6, RoundingMode.HALF_UP));
  }

  // ---- users, codes, money movements ----

  User addUser(String mobile, String pwd, String payPwd, BigDecimal cash) {
    User u = new User();
    u.id = byId.size() + 1;
    u.mobile = mobile;
    u.pwd = pwd;
    u.payPwd = payPwd;
    u.nick = "u" + mobile.substring(7);
    u.registered = now();
    u.cash = m(cash);
    byMobile.put(mobile, u);
    byId.put(u.id, u);
    coupon(u, 50, 5000, 30);
    coupon(u, 20, 1000, 30);
    coupon(u, 10, 1000, -1);
    msg(u, "欢迎注册", "欢迎加入，新手专享计划等你来投。");
    return u;
  }

  void issueCode(String mobile, String kind) {
    String code = "" + (100000 + random.nextInt(900000));
    codes.put(mobile, code);
    smsLog.add(mobile + " " + kind + " " + code);
    if (echo) System.out.println("SMS " + mobile + " " + kind + " " + code);
  }

  void checkCode(String mobile, String code) {
    if (code == null || !code.equals(codes.get(mobile))) throw no(1101, "验证码错误");
  }

  /** Checks the code and uses it up. */
  void useCode(String mobile, String code) {
    checkCode(mobile, code);
    codes.remove(mobile);
  }

  void checkPay(User u, String payPwd) {
    if (u.payPwd == null) throw no(6, "请先设置支付密码");
    if (!u.payPwd.equals(payPwd)) throw no(3001, "支付密码错误");
  }

  /** Moves money on the cash balance; positive kinds (under 1000) add, the others take. */
  void move(User u, int kind, String name, BigDecimal amount) {
    BigDecimal a = m(amount);
    if (kind >= 1000) {
      if (u.cash.compareTo(a) < 0) throw no(2001, "账户余额不足");
      u.cash = u.cash.subtract(a);
    } else u.cash = u.cash.add(a);
    u.tx.add(0, o("type", name, "realTradeType", kind, "amount", a, "accountBalance", u.cash, "time", now()));
  }

  void earn(User u, String name, BigDecimal amount) {
    u.income.add(0, o("type", name, "amount", m(amount), "time", now()));
  }

  void msg(User u, String title, String content) {
    u.msgs.add(0, o("msgId", ++seq, "msgType", 1, "msgStatus", 0, "title", title, "content", content, "imgUrl", null,
        "createtime", now()));
  }

  void coupon(User u, int value, int min, int days) {
    u.coupons.add(o("id", ++seq, "title", value + "元本金券", "description", "投资满" + min + "元可用",
        "amount", o("total", m(value), "left", m(value), "minInvestAmount", m(min)),
        "time", o("apply", now(), "expire", now() + days * DAY)));
  }

  boolean usable(JSONObject c) {
    return c.getJSONObject("amount").getBigDecimal("left").signum() > 0 && c.getJSONObject("time").getLongValue("expire") > now();
  }

  /** Pays an investment of amount from cash, less the value of the coupon with this id (0: none), which is used up. */
  BigDecimal pay(User u, int kind, String name, BigDecimal amount, int couponId) {
    JSONObject a = null;
    for (JSONObject c : u.coupons) if (c.getIntValue("id") == couponId) a = c;
    if (couponId > 0 && a == null) throw no(2100, "本金券不存在");
    if (a != null && !usable(a)) throw no(2101, "本金券已使用或已过期");
    a = a == null ? o("left", ZERO, "minInvestAmount", ZERO) : a.getJSONObject("amount");
    if (a.getBigDecimal("minInvestAmount").compareTo(amount) > 0)
      throw no(2102, "该本金券需投资满" + a.getBigDecimal("minInvestAmount").intValue() + "元才可用");
    BigDecimal v = a.getBigDecimal("left");
    move(u, kind, name, amount.subtract(v));
    a.put("left", ZERO);
    return v;
  }

  // ---- fixed-term plans ----

  /** A round on sale from today for a week; its holdings earn from its release, waitDays later. */
  JSONObject openPlan(int[] t, int applied) {
    long start = now() / DAY * DAY, expire = start + 7 * DAY;
    int round = 1;
    for (JSONObject p : plans) if (p.getIntValue("type") == t[0]) round++;
    BigDecimal rate = m(t[1] / 100.0), promo = m(t[2] / 100.0);
    JSONObject p = o("id", ++seq, "type", t[0], "title", "定存宝" + t[0] + "个月-第" + round + "期",
        "description", "到期一次还本付息，" + t[0] + "个月期", "annualInterestRate", rate,
        "promotionalAnnualInterestRate", promo, "promotionalAnnualInterestRateStr", t[2] > 0 ? promo.stripTrailingZeros().toPlainString() + "%" : "",
        "displayAnnualInterestRate", rate.add(promo), "termCount", t[0], "leftTermCount", t[0], "termUnit", 1,
        "termUnitDescription", "个月", "termUnitStr", "个月", "waitDays", 1, "waitDaysStr", "1天",
        "totalAmount", t[3], "appliedAmount", applied, "investScope", "精选月息通借款", "expireDate", expire,
        "endDate", expire + t[0] * 30 * DAY, "time", o("release", start + DAY, "expire", expire, "end", expire + t[0] * 30 * DAY),
        "investors", o("count", applied / 10000));
    plans.add(p);
    if (applied > 0) planRecords.add(o("planId", p.get("id"), "investUserNickname", "wang***", "investAmount", m(applied), "investTime", start));
    return plan(p);
  }

  JSONObject plan(JSONObject p) {
    int left = p.getIntValue("totalAmount") - p.getIntValue("appliedAmount");
    boolean open = left > 0 && p.getLongValue("expireDate") > now();
    p.put("availableAmount", left);
    p.put("statusInt", open ? 1 : 2);
    p.put("investable", open);
    p.put("status", open ? "开放中" : "已售罄");
    p.put("remainderDays", Math.max(0, (p.getLongValue("expireDate") - now()) / DAY));
    return p;
  }

  JSONObject findPlan(int id) {
    for (JSONObject p : plans) if (p.getIntValue("id") == id) return plan(p);
    throw no(4040, "定存宝不存在");
  }

  /** The newest round of each plan type; a sold-out type opens its next round. */
  List<JSONObject> currentPlans() {
    List<JSONObject> r = new ArrayList<>();
    for (int[] t : PLAN_TYPES) {
      JSONObject last = null;
      for (JSONObject p : plans) if (p.getIntValue("type") == t[0]) last = plan(p);
      if (last.getIntValue("statusInt") == 2) last = openPlan(t, 0);
      r.add(last);
    }
    return r;
  }

  JSONObject planShare(User u, int id) {
    for (JSONObject s : u.plans) if (s.getIntValue("id") == id) return share(s);
    throw no(4041, "持有记录不存在");
  }

  /** A holding of amount in round f (reinvest 1: rolled over from a matured one), earning from release. */
  JSONObject hold(User u, JSONObject f, BigDecimal amount, BigDecimal coupon, long release, int reinvest) {
    BigDecimal rate = f.getBigDecimal("annualInterestRate"), promo = f.getBigDecimal("promotionalAnnualInterestRate");
    int term = f.getIntValue("termCount");
    BigDecimal base = monthly(amount, rate, term), extra = monthly(amount, promo, term);
    JSONObject s = o("id", ++seq, "title", f.get("title"), "financePlan", JSON.parseObject(f.toJSONString()), "type", 1,
        "statusCode", 100, "investAmount", amount, "value", amount, "usedCoupon", coupon, "couponAmount", coupon,
        "expectedProfit", base, "expectedPromotionProfit", extra, "allExpectedProfit", base.add(extra),
        "totalPromotionalAnnualInterestRate", promo, "accumulatedProfit", ZERO, "isNovicePlan", false, "investMode", reinvest,
        "reinvestStatus", 0, "reinvestReminder", false, "time", o("join", now(), "invest", now(), "release", release, "expire", now(),
        "end", release + term * 30 * DAY, "repay", release + term * 30 * DAY));
    u.plans.add(0, share(s));
    return s;
  }

  /** Brings a plan holding's figures up to the clock: 100 waits for its release, then 200 earns. */
  JSONObject share(JSONObject s) {
    BigDecimal amount = s.getBigDecimal("investAmount"), rate = s.getJSONObject("financePlan").getBigDecimal("annualInterestRate");
    int code = s.getIntValue("statusCode");
    long start = s.getJSONObject("time").getLongValue("release"), end = s.getJSONObject("time").getLongValue("end");
    if (code == 100 && now() >= start) s.put("statusCode", code = 200);
    long days = Math.max(0, (Math.min(now(), end) - start) / DAY);
    BigDecimal acc = code == 200 ? interest(amount, rate, days) : s.getBigDecimal("accumulatedProfit");
    BigDecimal fee = m(amount.multiply(new BigDecimal("0.01")));
    s.put("accumulatedProfit", acc);
    // A redeemed holding keeps the figures it was redeemed with.
    if (code == 200 || !s.containsKey("redeem"))
      s.put("redeem", o("discount", ZERO, "commission", fee, "balanceIncrease", amount.add(acc).subtract(s.getBigDecimal("usedCoupon")).subtract(fee)));
    s.put("repay", o("principal", amount, "interest", s.get("allExpectedProfit"), "time", end,
        "statusStr", code <= 200 ? "待回款" : "已回款"));
    s.put("isReinvestable", code == 200 && end - now() > 7 * DAY);
    // The plan as this holding sees it: interest from endDate (time.release), maturity at expireDate (time.end).
    JSONObject f = s.getJSONObject("financePlan");
    f.putAll(o("endDate", start, "expireDate", end, "remainderDays", Math.max(0, (end - now()) / DAY)));
    f.getJSONObject("time").putAll(o("release", start, "end", end));
    return s;
  }

  // ---- loans ----

  void addLoan(String kind, int total, int applied, int rate) {
    int id = ++seq;
    JSONObject l = o("id", id, "title", "月息通-" + kind + "-" + id, "description", kind + "，按月付息到期还本",
        "annualInterestRate", m(rate / 100.0), "promotionalAnnualInterestRateStr", rate > 1200 ? "0.5%" : "",
        "totalAmount", total, "appliedAmount", 0, "termCount", 12, "leftTermCount", 12, "termUnitDescription", "个月",
        "statusCode", 100, "opened", now(), "borrower", o("borrowerId", id, "description", kind, "agencyName", "担保机构" + id % 7,
            "creditName", "A", "creditPoint", 160 + id % 40, "gender", id % 2 == 0 ? "男" : "女", "age", 28 + id % 20,
            "topEducation", "本科", "hasMarried", "已婚", "hasChild", "有", "homeTown", "上海"));
    loans.add(l);
    if (applied > 0) newLoanShare(l, null, m(applied), "li***", false);
  }

  JSONObject loan(JSONObject l) {
    int left = l.getIntValue("totalAmount") - l.getIntValue("appliedAmount");
    int code = l.getIntValue("statusCode");
    l.put("maxApplyAmount", left);
    l.put("investable", code == 100 && left > 0);
    l.put("status", code == 500 ? "还款中" : left > 0 ? "立即投资" : "已满标");
    int n = 0;
    for (JSONObject s : loanShares) if (s.getJSONObject("loan") == l) n++;
    l.put("investors", o("count", n));
    if (code == 500) l.put("leftTermCount", 12 - paidTerms(l));
    return l;
  }

  void fill(JSONObject l) {
    int left = l.getIntValue("totalAmount") - l.getIntValue("appliedAmount");
    if (left > 0) newLoanShare(l, null, m(left), "zhao***", false);
  }

  JSONObject findLoan(int id) {
    for (JSONObject l : loans) if (l.getIntValue("id") == id) return loan(l);
    throw no(4042, "借款不存在");
  }

  int paidTerms(JSONObject l) {
    return l.getIntValue("statusCode") == 500 ? (int) Math.min(12, (now() - l.getLongValue("funded")) / (30 * DAY)) : 0;
  }

  JSONObject newLoanShare(JSONObject l, User u, BigDecimal amount, String name, boolean transfered) {
    JSONObject s = o("id", ++seq, "owner", u == null ? 0 : u.id, "name", name, "loan", l, "statusCode", 100,
        "transfered", transfered, "investAmount", amount, "value", amount, "price", amount,
        "actualAnnualInterestRate", l.get("annualInterestRate"), "time", o("invest", now(), "join", now()));
    loanShares.add(s);
    l.put("appliedAmount", l.getIntValue("appliedAmount") + amount.intValue());
    if (l.getIntValue("appliedAmount") >= l.getIntValue("totalAmount") && l.getIntValue("statusCode") == 100) {
      l.put("statusCode", 500);
      l.put("funded", now() / DAY * DAY);
    }
    return s;
  }

  JSONObject loanShare(int id) {
    for (JSONObject s : loanShares) if (s.getIntValue("id") == id) return lshare(s);
    throw no(4043, "债权不存在");
  }

  /** Brings a loan share's figures up to the clock. */
  JSONObject lshare(JSONObject s) {
    JSONObject l = loan(s.getJSONObject("loan"));
    int code = s.getIntValue("statusCode"), paid = paidTerms(l);
    BigDecimal value = s.getBigDecimal("value"), monthly = monthly(value, l.getBigDecimal("annualInterestRate"), 1);
    BigDecimal fee = m(value.multiply(new BigDecimal("0.005")));
    s.put("status", code == 200 ? "转让中" : code == 400 ? "已转让" : l.getIntValue("statusCode") == 500 ? "回款中" : "投标中");
    s.put("rateString", l.getBigDecimal("annualInterestRate").stripTrailingZeros().toPlainString() + "%");
    s.put("progress", "已回款" + paid + "/12期");
    s.put("investable", code == 200);
    if (code != 200 && !s.getBooleanValue("transfered")) s.put("price", value);
    s.put("redeem", o("discount", ZERO, "commission", fee, "balanceIncrease", s.getBigDecimal("price").subtract(fee)));
    if (l.getIntValue("statusCode") == 500 && paid < 12)
      s.put("repay", o("principal", paid == 11 ? value : ZERO, "interest", monthly, "time", l.getLongValue("funded") + (paid + 1) * 30 * DAY,
          "statusStr", "待回款"));
    else s.put("repay", o("principal", ZERO, "interest", ZERO, "time", null, "statusStr", paid >= 12 ? "已结清" : "未放款"));
    return s;
  }

  List<JSONObject> sharesOf(User u) {
    List<JSONObject> r = new ArrayList<>();
    for (JSONObject s : loanShares) if (s.getIntValue("owner") == u.id) r.add(0, lshare(s));
    return r;
  }

  // ---- novice plan, current deposit ----

  JSONObject novicePlan(User u) {
    return o("id", 1, "typeName", "新手专享", "termUnit", 3, "termCount", 7, "termDay", 7, "repayType", 1,
        "annualInterestRateCeiling", m(12), "annualInterestRateFloor", m(12), "annualInterestRateforDisplayCeiling", m(12),
        "annualInterestRateforDisplayFloor", m(12), "description", "新手专享12%年化，100元起投", "typeCode", 1,
        "minApplyAmount", m(100), "maxApplyAmount", m(10000), "canInvest", u == null || u.novice == null);
  }

  /** The novice record with its status moved on by the clock: 100 waiting, 200 earning, 300 paid back. */
  JSONObject novice(User u) {
    JSONObject n = u.novice;
    if (n == null) return null;
    if (n.getIntValue("status") < 300 && now() >= n.getLongValue("endInterest")) {
      n.put("status", 300);
      n.put("realProfit", n.get("expectProfit"));
      move(u, 3, "新手计划回款", n.getBigDecimal("investAmount").add(n.getBigDecimal("expectProfit")));
      earn(u, "新手计划收益", n.getBigDecimal("expectProfit"));
    } else if (n.getIntValue("status") == 100 && now() >= n.getLongValue("startInterest")) n.put("status", 200);
    n.put("leftTermCount", Math.min(7, Math.max(0, (n.getLongValue("endInterest") - now() + DAY - 1) / DAY)));
    return n;
  }

  static final BigDecimal CURRENT_RATE = m("4.5");

  JSONObject currentProduct() {
    BigDecimal sum = ZERO;
    int holders = 0;
    for (User u : byId.values()) if (u.current.signum() > 0) { sum = sum.add(u.current); holders++; }
    return o("currentId", 1, "id", 1, "globalAnnualInterestRate", CURRENT_RATE, "annualInterestRate", CURRENT_RATE,
        "promotionalAnnualInterestRate", ZERO, "rate", CURRENT_RATE.toPlainString(), "minApplyAmount", m(100),
        "maxApplyAmount", m(50000), "maxTotalApplyAmount", m(200000), "freeRedeemCountPerPeriod", 3,
        "totalAmount", m(10000000), "appliedAmount", sum, "investableAmount", m(10000000).subtract(sum), "totalInvestorCount", holders, "investable", true,
        "isSoldout", false, "isRefresh", false);
  }

  // ---- the clock ----

  /**
   * Lets days pass: interest, repayments, maturities and trial-money terms are settled day by day. A plan
   * redeem (300) pays out a day after it was applied; a matured holding with reinvest set is reinvesting
   * (700) for a day, then its principal and interest roll into a new term of the chosen type.
   */
  void advance(int days) {
    for (int d = 0; d < days; d++) {
      long before = now();
      shift += DAY;
      for (User u : byId.values()) {
        if (u.current.signum() > 0) {
          BigDecimal gain = interest(u.current, CURRENT_RATE, 1);
          u.current = u.current.add(gain);
          u.currentIncome = u.currentIncome.add(gain);
          u.currentSettle.add(0, o("type", "收益", "amount", gain, "time", now(), "tradeTime", now()));
          earn(u, "活期宝收益", gain);
        }
        for (JSONObject s : new ArrayList<>(u.plans)) {
          int code = share(s).getIntValue("statusCode");
          long end = s.getJSONObject("time").getLongValue("end");
          BigDecimal amount = s.getBigDecimal("investAmount"), profit = s.getBigDecimal("allExpectedProfit");
          if (code == 200 && end <= now()) {
            boolean roll = s.getIntValue("reinvestStatus") == 1;
            s.put("accumulatedProfit", profit);
            s.put("statusCode", roll ? 700 : 500);
            if (!roll) {
              move(u, 3, "定存宝到期回款", amount.add(profit));
              earn(u, "定存宝收益", profit);
            }
          } else if (code == 300 && s.getJSONObject("time").getLongValue("redeemApply") + DAY <= now()) {
            BigDecimal back = s.getJSONObject("redeem").getBigDecimal("balanceIncrease");
            s.put("statusCode", 400);
            s.getJSONObject("time").put("redeemed", now());
            move(u, 2, "定存宝赎回", back);
            earn(u, "定存宝收益", s.getBigDecimal("accumulatedProfit"));
            msg(u, "赎回成功", s.getString("title") + "已赎回，" + back + "元已到账。");
          } else if (code == 700 && end + DAY <= now()) {
            s.put("statusCode", 500);
            earn(u, "定存宝收益", profit);
            for (JSONObject f : currentPlans())
              if (f.getIntValue("type") == s.getIntValue("reinvestType")) hold(u, f, amount.add(profit), ZERO, now(), 1);
          }
        }
        novice(u);
      }
      for (JSONObject l : loans)
        if (l.getIntValue("statusCode") == 100 && l.getIntValue("appliedAmount") > 0 && now() - l.getLongValue("opened") >= 3 * DAY) fill(l);
      for (JSONObject s : loanShares) {
        JSONObject l = s.getJSONObject("loan");
        if (l.getIntValue("statusCode") != 500 || s.getIntValue("statusCode") == 400) continue;
        long f = l.getLongValue("funded");
        int was = (int) Math.max(0, Math.min(12, (before - f) / (30 * DAY))), is = paidTerms(l);
        User u = byId.get(s.getIntValue("owner"));
        for (int k = was; k < is && u != null; k++) {
          BigDecimal i = monthly(s.getBigDecimal("value"), l.getBigDecimal("annualInterestRate"), 1);
          move(u, 3, "月息通回款", k == 11 ? i.add(s.getBigDecimal("value")) : i);
          earn(u, "月息通利息", i);
        }
      }
    }
  }

  // ---- figures of a user ----

  JSONObject account(User u) {
    BigDecimal loan = ZERO, plan = ZERO, toInterest = ZERO, settledP = ZERO, settledI = ZERO, today = ZERO, total = ZERO;
    int loanCount = 0, planCount = 0;
    for (JSONObject s : sharesOf(u))
      if (s.getIntValue("statusCode") != 400) { loan = loan.add(s.getBigDecimal("value")); loanCount++; }
    for (JSONObject s : u.plans) {
      int code = share(s).getIntValue("statusCode");
      planCount++;
      if (code < 400 || code == 700) { // waiting, earning, being redeemed or reinvesting
        plan = plan.add(s.getBigDecimal("investAmount"));
        if (code != 300) toInterest = toInterest.add(s.getBigDecimal("allExpectedProfit"));
      } else {
        settledP = settledP.add(s.getBigDecimal("investAmount"));
        settledI = settledI.add(s.getBigDecimal("accumulatedProfit"));
      }
    }
    JSONObject n = novice(u);
    if (n != null && n.getIntValue("status") < 300) plan = plan.add(n.getBigDecimal("investAmount"));
    for (JSONObject i : u.income) {
      total = total.add(i.getBigDecimal("amount"));
      if (i.getLongValue("time") / DAY == now() / DAY) today = today.add(i.getBigDecimal("amount"));
    }
    int unread = 0, valid = 0;
    for (JSONObject x : u.msgs) if (x.getIntValue("msgStatus") == 0) unread++;
    for (JSONObject c : u.coupons) if (usable(c)) valid++;
    BigDecimal assets = u.cash.add(u.frozen).add(loan).add(plan).add(u.current);
    return o("cash", u.cash, "balance", u.cash.add(u.frozen), "frozenWithdrawCash", ZERO, "freeWithdrawQuota", u.cash,
        "assets", o("total", assets, "loan", loan, "financePlan", plan, "currentProduct", u.current,
            "totalCollectPrincipal", settledP, "totalCollectInterest", total,
            "financePlanAssets", o("totalToSettleInterest", toInterest, "totalToSettlePrincipal", plan,
                "totalAppointmentAmount", u.frozen, "totalSettledInterest", settledI, "totalSettledPrincipal", settledP)),
        "netProfit", o("total", total, "today", today), "investmentCount", loanCount + planCount,
        "unhandledAppointmentCount", u.appts.size(), "handledAppointmentCount", 0, "unreadInnerMailCount", unread,
        "investableCouponCount", valid, "frozenInvestAmount", ZERO, "frozenAppointmentAmount", u.frozen,
        "isLastInnerMailRead", u.msgs.isEmpty() || u.msgs.get(0).getIntValue("msgStatus") == 1,
        "loanInvestCount", loanCount, "financePlanInvestCount", planCount,
        "currentProductInvestCount", u.current.signum() > 0 ? 1 : 0, "novicePlanStatus", n == null ? 0 : 100,
        "totalApplyAmount", plan.add(loan));
  }

  JSONObject idCard(User u) {
    return u.idNo == null ? null : o("realName", u.realName, "number", mask(u.idNo, 4, 4), "auditPic", 0);
  }

  JSONObject user(User u, String token) {
    return o("userId", u.id, "nickName", u.nick, "displayName", u.nick, "phone", u.mobile, "email", u.email, "realName", u.realName,
        "registerTime", u.registered, "token", token, "isPayPasswordExisted", u.payPwd != null,
        "payPassword", u.payPwd == null ? null : "******", "verifyflag", u.idNo == null ? 0 : 1, "idCard", idCard(u),
        "account", account(u), "officialDynamicReadedFlag", u.dynamicRead, "appointmentQuota", m(100000),
        "appointmentFrozenCash", u.frozen);
  }

  JSONObject profile(User u) {
    return o("nickName", u.nick, "mobile", u.mobile, "email", u.email, "payPassword", u.payPwd == null ? null : "******",
        "idcard", idCard(u), "bankcardCount", u.cards.size(), "hasContact", u.contact != null, "cash", u.cash);
  }

  JSONObject tyj(User u, int days, int amount) {
    long start = now();
    JSONObject t = o("orderId", (long) ++seq, "amount", m(amount), "rate", m(8), "investDays", days,
        "profitAmount", interest(m(amount), m(8), days), "endTime", start + days * DAY, "lastSettleDate", start + (days + 7) * DAY);
    u.tyj.add(0, t);
    return tyjStatus(t);
  }

  /** 1 running, 0 profit ready to draw, 3 drawn, 4 expired. */
  JSONObject tyjStatus(JSONObject t) {
    t.put("status", t.getBooleanValue("drawn") ? 3 : now() < t.getLongValue("endTime") ? 1 : now() <= t.getLongValue("lastSettleDate") ? 0 : 4);
    return t;
  }

  JSONObject cardList(User u) {
    JSONArray list = new JSONArray();
    for (JSONObject c : u.cards) {
      String[] b = bank(c.getString("bankCode"));
      list.add(o("bankCode", b[0], "headBankName", b[1], "fourCardNo", c.getString("cardNo").substring(c.getString("cardNo").length() - 4),
          "cardType", c.get("cardType")));
    }
    JSONObject a = u.audit;
    String[] b = u.cards.isEmpty() ? BANKS[0] : bank(u.cards.get(0).getString("bankCode"));
    return o("cardList", list, "hasCheckedCard", !u.cards.isEmpty(), "cardType", 0,
        "chargeLimitInfo", "单笔" + b[2] + "元，单日" + b[3] + "元",
        "changeAuditId", a == null ? 0 : a.get("id"), "changeAuditStatus", a == null ? -1 : a.get("status"),
        "changeAuditReadFlag", a == null ? 1 : a.get("read"), "changeAuditStatusDesc", a == null ? "" : a.get("desc"));
  }

  JSONObject card(String cardNo, String bankCode, String phone) {
    return o("cardId", "" + ++seq, "cardNo", cardNo, "bankCode", bankCode, "phone", phone, "cardType", 0);
  }

  static String[] bank(String code) {
    for (String[] b : BANKS) if (b[0].equals(code)) return b;
    throw no(2201, "暂不支持该银行");
  }
}
