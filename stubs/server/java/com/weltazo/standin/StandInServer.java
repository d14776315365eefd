// Stand-in for the lender's API, CMS, image and app-update servers, listening on 127.0.0.1 only.
package com.weltazo.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.weltazo.standin.Bank.*;

/**
 * Routes the app's requests: POST /m/{index} and the literal /core/... paths to the API (answered
 * in the {code, message, data} envelope from the state in {@link Bank}), GET /cms/... to the JSON
 * files under stubs/server/cms, /img/... to generated PNGs, /app/upgrade/android and /download/...
 * to the update check, and any other GET to a small web page.
 */
public class StandInServer {
  private final HttpServer http;
  private final ExecutorService pool;
  private final File cms;
  final Bank bank = new Bank();
  private String failPath, failMessage;
  private int failCode, downloads;
  /** Set by stop: requests still being answered then (the app's image loads) end quietly. */
  private volatile boolean stopped;

  public static StandInServer start(int port) throws IOException {
    return new StandInServer(port);
  }

  public static void main(String[] args) throws IOException {
    StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8990);
    s.bank.echo = true;
    System.out.println("stand-in server at " + s.baseUrl() + " (demo user 13800138000, password a123456, pay password 123456)");
  }

  private StandInServer(int port) throws IOException {
    cms = findCms();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in");
      t.setDaemon(true);
      return t;
    });
    http.setExecutor(pool);
    http.createContext("/", this::serve);
    http.start();
  }

  /** stubs/server/cms above the working directory or above this class's location (or -Dstandin.cms). */
  private static File findCms() {
    List<File> starts = new ArrayList<>(Collections.singletonList(new File(System.getProperty("user.dir"))));
    try {
      starts.add(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    } catch (Exception ignored) {
    }
    for (File f : starts)
      for (File d = f.getAbsoluteFile(); d != null; d = d.getParentFile())
        if (new File(d, "stubs/server/cms").isDirectory()) return new File(d, "stubs/server/cms");
    return new File(System.getProperty("standin.cms", "stubs/server/cms"));
  }

  public int port() { return http.getAddress().getPort(); }

  public String baseUrl() { return "http://127.0.0.1:" + port(); }

  public void stop() {
    stopped = true;
    http.stop(0);
    pool.shutdownNow();
  }

  // ---- test hooks ----

  /** The last code the SMS (or voice) gateway sent to this mobile, or null. */
  public synchronized String lastSmsCode(String mobile) { return bank.codes.get(mobile); }

  /** Every code sent, oldest first, as "mobile kind code". */
  public synchronized List<String> smsLog() { return new ArrayList<>(bank.smsLog); }

  /** Opens an account directly (payPassword may be null); returns its user id. */
  public synchronized int addUser(String mobile, String password, String payPassword, String cash) {
    return bank.addUser(mobile, password, payPassword, new BigDecimal(cash)).id;
  }

  /** Gives the account a verified real name and a bound card of bank 102 with this card number. */
  public synchronized void verifyUser(String mobile, String realName, String idCardNo, String cardNo) {
    User u = user(mobile);
    u.realName = realName;
    u.idNo = idCardNo;
    if (cardNo != null) u.cards.add(bank.card(cardNo, "102", mobile));
  }

  public synchronized BigDecimal cash(String mobile) { return user(mobile).cash; }

  public synchronized String payPassword(String mobile) { return user(mobile).payPwd; }

  /** Lets days pass on the server's clock, settling interest, repayments and maturities. */
  public synchronized void advanceDays(int days) { bank.advance(days); }

  /** Other investors take what is left of the loan, so it is funded and its repayments begin. */
  public synchronized void fillLoan(int loanId) { bank.fill(bank.findLoan(loanId)); }

  /** Decides a pending bank-card change: approved (status 2, the old card is unbound so a new one can be bound) or refused (status 3) with a reason. */
  public synchronized void reviewCardChange(String mobile, boolean approve, String reason) {
    JSONObject a = user(mobile).audit;
    if (a == null) throw new IllegalStateException("no card change pending");
    a.put("status", approve ? 2 : 3);
    a.put("desc", reason);
    if (approve) user(mobile).cards.clear();
  }

  /** Puts a message into the user's inbox, as the back office would. */
  public synchronized void sendMessage(String mobile, String title, String content) { bank.msg(user(mobile), title, content); }

  public synchronized List<String> feedback() { return new ArrayList<>(bank.feedback); }

  /** Titles of the user's unread messages, newest first. */
  public synchronized List<String> unreadMessages(String mobile) {
    List<String> titles = new ArrayList<>();
    for (JSONObject m : user(mobile).msgs) if (m.getIntValue("msgStatus") == 0) titles.add(m.getString("title"));
    return titles;
  }

  /** The version the update check reports and the versions below which updating is forced. */
  public synchronized void setAppVersion(String version, String upgradeBelow) {
    bank.version = version;
    bank.upgradeBelow = upgradeBelow;
  }

  /** How many times the update file was fetched. */
  public synchronized int downloads() { return downloads; }

  /** The next API call to this path (e.g. "/m/5") is refused with this code and message. */
  public synchronized void failNext(String path, int code, String message) {
    failPath = path;
    failCode = code;
    failMessage = message;
  }

  private User user(String mobile) {
    User u = bank.byMobile.get(mobile);
    if (u == null) throw new IllegalArgumentException("no account " + mobile);
    return u;
  }

  // ---- HTTP ----

  private void serve(HttpExchange x) throws IOException {
    try {
      // A local API address may carry a path prefix (e.g. 127.0.0.1:8990/app); it is dropped.
      String path = x.getRequestURI().getPath().replaceFirst("^.*?(?=/(m|core|cms|img|web|download)/)", "");
      if (path.startsWith("/cms/")) {
        File f = new File(cms, path.substring(5));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(cms.getCanonicalPath())) send(x, 404, "text/plain", "not found");
        else send(x, 200, "application/json", cmsText(f));
      } else if (path.startsWith("/img/")) {
        send(x, 200, "image/png", png(path));
      } else if (path.endsWith("/app/upgrade/android")) {
        String json;
        synchronized (this) {
          String apk = "app-" + bank.version + ".apk";
          json = JSON.toJSONString(o("version", bank.version, "upgradeBelow", bank.upgradeBelow,
              "url", baseUrl() + "/download/" + apk, "apkName", apk, "apkDownloadName", apk + ".tmp", "contactWay", "400-000-0000"));
        }
        send(x, 200, "application/json", json);
      } else if (path.startsWith("/download/")) {
        Random r;
        synchronized (this) {
          downloads++;
          r = new Random(bank.version.hashCode());
        }
        // The update file is 65536 bytes drawn from a Random seeded with the version string's
        // hash. Each version therefore always gets the same bytes, but those bytes are not an
        // installable Android package, as a real app-update download would be.
        byte[] b = new byte[65536];
        r.nextBytes(b);
        send(x, 200, "application/vnd.android.package-archive", b);
      } else if ("GET".equals(x.getRequestMethod())) {
        send(x, 200, "text/html; charset=utf-8", html(path, x.getRequestURI().getRawQuery()));
      } else {
        Map<String, String> p = params(x);
        JSONObject answer;
        String json;
        synchronized (this) {
          try {
            if (path.equals(failPath)) {
              failPath = null;
              throw no(failCode, failMessage);
            }
            answer = o("code", 0, "message", "成功", "data", api(path, p));
          } catch (Refusal r) {
            answer = o("code", r.code, "message", r.getMessage(), "data", null);
          }
          json = answer.get("data") == NOT_FOUND ? null : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        }
        if (json == null) send(x, 404, "text/plain", "no such call " + path);
        else send(x, 200, "application/json; charset=utf-8", json);
      }
    } catch (Exception e) {
      if (stopped) return;
      e.printStackTrace();
      send(x, 500, "text/plain", String.valueOf(e));
    } finally {
      x.close();
    }
  }

  private String cmsText(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
  }

  private static void send(HttpExchange x, int status, String type, Object body) throws IOException {
    byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(status, b.length);
    x.getResponseBody().write(b);
  }

  /** Form fields of the request; a multipart file field is kept as "file:" and its size. */
  private static Map<String, String> params(HttpExchange x) throws IOException {
    byte[] body = x.getRequestBody().readAllBytes();
    String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
    Map<String, String> p = new HashMap<>();
    if (type.startsWith("multipart/")) {
      String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
      for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
        int h = part.indexOf("\r\n\r\n");
        Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
        if (h < 0 || !n.find() || n.start() > h) continue;
        String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
        p.put(n.group(1), part.substring(0, h).contains("filename=") ? "file:" + v.length()
            : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
      }
    } else {
      String q = new String(body, StandardCharsets.UTF_8);
      if (x.getRequestURI().getRawQuery() != null) q = x.getRequestURI().getRawQuery() + "&" + q;
      for (String kv : q.split("&")) {
        int e = kv.indexOf('=');
        if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
      }
    }
    return p;
  }

  /** A picture for any image name: its colour comes from the name. */
  private static byte[] png(String name) throws IOException {
    // Any path under /img/ gets a freshly drawn 320 by 160 PNG: a flat colour from the low 24 bits
    // of the path's hash, with a white circle on it. So no image is ever missing here, whereas a
    // real image server returns the stored picture or a not-found answer.
    BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(name.hashCode() & 0xffffff));
    g.fillRect(0, 0, 320, 160);
    g.setColor(Color.WHITE);
    g.fillOval(120, 40, 80, 80);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  /** The web pages the app opens (contracts, help, card landing pages). */
  private static String html(String path, String query) {
    String title = path.startsWith("/web/contract") ? "协议" : path.contains("withdraw") ? "提现"
        : path.contains("bankCard") ? "更换银行卡" : "帮助中心";
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
        + "</h3><p>" + path.replace("<", "") + (query == null ? "" : "?" + query.replace("<", "")) + "</p></body></html>";
  }

  // ---- API ----

  static final Object NOT_FOUND = new Object();
  static final int PAY_TRIES = 5;

  private String session(User u) {
    String t = UUID.randomUUID().toString().replace("-", "");
    bank.sessions.put(t, u);
    return t;
  }

  private static int num(Map<String, String> p, String k, int def) {
    try {
      return Integer.parseInt(p.get(k).trim());
    } catch (Exception e) {
      return def;
    }
  }

  private static BigDecimal money(Map<String, String> p, String k) {
    try {
      return m(p.get(k).trim());
    } catch (Exception e) {
      throw no(1001, "请输入正确的金额");
    }
  }

  private static void mobileOk(String mobile) {
    if (mobile == null || !mobile.matches("1\\d{10}")) throw no(1000, "请输入正确的手机号");
  }

  private static void passwordOk(String pwd, String again) {
    if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw no(1002, "密码须为6-16位字符");
    if (!pwd.equals(again)) throw no(1003, "两次输入的密码不一致");
  }

  private static void payPasswordOk(String pwd, String again) {
    if (pwd == null || !pwd.matches("\\d{6}")) throw no(3002, "支付密码须为6位数字");
    if (!pwd.equals(again)) throw no(1003, "两次输入的密码不一致");
  }

  private Page page(List<?> all, Map<String, String> p) {
    int size = Math.max(1, Math.min(100, num(p, "pageSize", 10))), from = Math.min(all.size(), (Math.max(1, num(p, "page", 1)) - 1) * size);
    return new Page(new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))), bank.now());
  }

  /** Page as the app's Page bean reads it. */
  static class Page extends JSONObject {
    Page(JSONArray list, long now) {
      super(true);
      put("list", list);
      put("type", 0);
      put("countdownStatus", 0);
      put("sysTime", now);
    }
  }

  private Object api(String path, Map<String, String> p) {
    Bank b = bank;
    User u = b.sessions.get(p.get("token"));
    if (u == null && !path.matches("/m/([1-79]|1[2-6]|6[12])|/core/(list/homePage|introduction/current|detail/current"
        + "|user/isMobileExist|detail/novicePlan|do/captcha/voice|list/financePlanAsset|detail/financePlanAsset"
        + "|list/financePlanInvestRecord)")) throw no(7, "登录已失效，请重新登录");
    switch (path) {
      case "/m/1": { // login
        User v = b.byMobile.get(p.get("nickName"));
        if (v == null) throw no(10003, "该手机号尚未注册");
        if (!v.pwd.equals(p.get("password"))) throw no(10001, "手机号或密码错误");
        return o("userId", v.id, "mobile", v.mobile, "token", session(v));
      }
      case "/m/2": { // register
        String mobile = p.get("mobile");
        mobileOk(mobile);
        if (b.byMobile.containsKey(mobile)) throw no(10002, "该手机号已注册");
        b.checkCode(mobile, p.get("vcode"));
        passwordOk(p.get("pwd"), p.get("ackPwd"));
        b.codes.remove(mobile);
        User v = b.addUser(mobile, p.get("pwd"), null, ZERO);
        JSONObject tyj = b.tyj(v, 3, 8888);
        return o("user", b.user(v, session(v)), "tyjOrder", tyj);
      }
      case "/m/3": case "/core/do/captcha/voice": { // sendCaptcha, sendVoiceCaptcha
        String mobile = p.get("mobile");
        mobileOk(mobile);
        int type = num(p, "type", 0);
        if (type == 1 && b.byMobile.containsKey(mobile)) throw no(10002, "该手机号已注册");
        if (type != 1 && !b.byMobile.containsKey(mobile)) throw no(10003, "该手机号尚未注册");
        b.issueCode(mobile, (path.endsWith("voice") ? "voice" : "sms") + type);
        return "验证码已发送";
      }
      case "/m/4": // checkVcode
        b.checkCode(p.get("mobile"), p.get("vcode"));
        return true;
      case "/m/5": { // listFinancePlans
        List<JSONObject> list = b.currentPlans();
        Page page = page(list, p);
        boolean open = false;
        for (JSONObject f : list) open |= f.getIntValue("statusInt") == 1;
        page.put("type", open ? 0 : 1);
        return page;
      }
      case "/m/6": // getFinancePlan
        return b.findPlan(num(p, "id", 0));
      case "/m/7": { // listAppointmentProducts
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : b.currentPlans())
          list.add(o("id", f.get("type"), "type", f.get("type"), "title", "定存宝" + f.get("type") + "个月", "annualInterestRate", f.get("annualInterestRate"),
              "promotionalAnnualInterestRate", f.get("promotionalAnnualInterestRate"), "termCount", f.get("termCount"), "termUnit", 1,
              "waitDays", 3, "waitDaysStr", "3天", "termUnitDescription", "个月", "termUnitStr", "个月",
              "promotionalAnnualInterestRateStr", f.get("promotionalAnnualInterestRateStr")));
        return page(list, p);
      }
      case "/m/8": { // investFinancePlan
        JSONObject f = b.findPlan(num(p, "id", 0));
        BigDecimal amount = money(p, "investAmount");
        if (f.getIntValue("statusInt") != 1) throw no(2002, "本期已售完");
        if (amount.intValue() < 1000 || amount.intValue() % 1000 != 0) throw no(2003, "投资金额须为1000元的整数倍");
        if (amount.intValue() > 100000) throw no(2004, "单笔投资不能超过10万元");
        if (amount.intValue() > f.getIntValue("availableAmount")) throw no(2005, "超过本期剩余可投金额");
        BigDecimal couponValue = b.pay(u, 1001, "投资定存宝", amount, num(p, "couponId", 0));
        f.put("appliedAmount", f.getIntValue("appliedAmount") + amount.intValue());
        f.getJSONObject("investors").put("count", f.getJSONObject("investors").getIntValue("count") + 1);
        JSONObject s = b.hold(u, f, amount, couponValue, Math.max(b.now(), f.getJSONObject("time").getLongValue("release")), 0);
        BigDecimal rate = f.getBigDecimal("annualInterestRate"), promo = f.getBigDecimal("promotionalAnnualInterestRate");
        int term = f.getIntValue("termCount");
        BigDecimal base = s.getBigDecimal("expectedProfit"), extra = s.getBigDecimal("expectedPromotionProfit");
        b.planRecords.add(0, o("planId", f.get("id"), "investUserNickname", mask(u.nick, 1, 0), "investAmount", amount, "investTime", b.now()));
        b.msg(u, "投资成功", "您已成功投资" + f.getString("title") + " " + amount + "元。");
        return o("id", s.get("id"), "termUnit", 1, "termcount", term, "investAmount", amount, "annualInterest", base,
            "promotionalAnnualInterest", extra, "termUnitDescription", "个月", "annualInterestRate", rate, "promotionalAnnualInterestRate", promo);
      }
      case "/m/9": { // listLoans
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : b.loans) if (b.loan(l).getBooleanValue("investable")) list.add(l);
        for (JSONObject l : b.loans) if (!list.contains(l)) list.add(l);
        return page(list, p);
      }
      case "/m/10": // listLoanShares: all of the user's loan shares
        return page(b.sharesOf(u), p);
      case "/m/11": { // listMyLoanShares: the shares being repaid
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : b.sharesOf(u)) if (s.getJSONObject("repay").get("time") != null && s.getIntValue("statusCode") != 400) list.add(s);
        return page(list, p);
      }
      case "/m/12": // getLoan
        return b.findLoan(num(p, "id", 0));
      case "/m/13": // getLoanShare, getUserLoanShare
        return b.loanShare(num(p, "id", 0));
      case "/m/14": { // listAvailableLoanShares: shares offered for transfer
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : b.loanShares)
          if (b.lshare(s).getIntValue("statusCode") == 200) list.add(0, s);
        return page(list, p);
      }
      case "/m/15": case "/core/detail/financePlanAsset": // getBorrowerDetail, and the borrower of a plan's loan
        return b.findLoan(num(p, path.startsWith("/m/") ? "loanId" : "id", 0)).get("borrower");
      case "/m/16": { // listInvestors
        JSONObject l = b.findLoan(num(p, "id", 0));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : b.loanShares)
          if (s.getJSONObject("loan") == l)
            list.add(0, o("buyerName", mask(s.getString("name"), 1, 0), "sellerName", s.containsKey("seller") ? s.get("seller") : "", "investAmount", s.get("investAmount"),
                "buyTime", s.getJSONObject("time").get("invest")));
        return page(list, p);
      }
      case "/m/17": // getAccountBalance
        return u.cash;
      case "/m/18": { // investLoan
        JSONObject l = b.findLoan(num(p, "id", 0));
        BigDecimal amount = money(p, "investAmount");
        if (!l.getBooleanValue("investable")) throw no(2002, "该借款已满标");
        if (amount.intValue() < 50) throw no(2003, "购买金额不能低于50元");
        if (amount.intValue() > l.getIntValue("maxApplyAmount")) throw no(2005, "超过剩余可投金额");
        b.pay(u, 1002, "投资月息通", amount, num(p, "couponId", 0));
        JSONObject s = b.lshare(b.newLoanShare(l, u, amount, u.nick, false));
        b.msg(u, "投资成功", "您已成功投资" + l.getString("title") + " " + amount + "元。");
        return o("investAmount", amount, "leftTermCount", l.get("leftTermCount"), "toBeCollectedPrincipal", amount,
            "toBeCollectedInterest", monthly(amount, l.getBigDecimal("annualInterestRate"), 1).multiply(new BigDecimal(l.getIntValue("leftTermCount"))));
      }
      case "/m/19": { // getLoanInvestResult: buys a share offered for transfer
        JSONObject s = b.loanShare(num(p, "id", 0));
        if (s.getIntValue("statusCode") != 200) throw no(2002, "该债权已售出");
        if (s.getIntValue("owner") == u.id) throw no(2006, "不能购买自己转让的债权");
        BigDecimal price = s.getBigDecimal("price");
        b.move(u, 1003, "购买债权", price);
        User seller = b.byId.get(s.getIntValue("owner"));
        if (seller != null) {
          b.move(seller, 5, "债权转让", s.getJSONObject("redeem").getBigDecimal("balanceIncrease"));
          b.msg(seller, "转让成功", s.getJSONObject("loan").getString("title") + "的债权已转让成功。");
        }
        s.put("statusCode", 400);
        JSONObject l = s.getJSONObject("loan");
        JSONObject n = b.newLoanShare(l, u, s.getBigDecimal("value"), u.nick, true);
        n.put("price", price);
        n.put("seller", s.getString("name"));
        l.put("appliedAmount", l.getIntValue("appliedAmount") - s.getBigDecimal("value").intValue());
        return o("investAmount", price, "leftTermCount", l.get("leftTermCount"), "toBeCollectedPrincipal", n.get("value"),
            "toBeCollectedInterest", monthly(n.getBigDecimal("value"), l.getBigDecimal("annualInterestRate"), 1).multiply(new BigDecimal(l.getIntValue("leftTermCount"))));
      }
      case "/m/20": { // redeemLoanShare: offers the share for transfer
        JSONObject s = b.loanShare(num(p, "id", 0));
        if (s.getIntValue("owner") != u.id) throw no(4043, "债权不存在");
        if (s.getIntValue("statusCode") == 200 || s.getIntValue("statusCode") == 400 || s.getJSONObject("loan").getIntValue("statusCode") != 500)
          throw no(2007, "该债权当前不可赎回");
        b.checkPay(u, p.get("payPassword"));
        b.useCode(u.mobile, p.get("captcha"));
        BigDecimal discount = s.getJSONObject("redeem").getBigDecimal("discount");
        s.put("statusCode", 200);
        s.put("price", s.getBigDecimal("value").subtract(discount));
        return b.lshare(s);
      }
      case "/m/21": // getUserInfo
        return b.user(u, p.get("token"));
      case "/m/22": // getUserProfile
        return b.profile(u);
      case "/m/23": // getEmergencyContact
        return u.contact;
      case "/m/24": { // saveEmergencyContact
        String name = p.get("secondContactName"), phone = p.get("secondContactPhone");
        if (name == null || name.trim().isEmpty() || "null".equals(name)) throw no(1401, "请输入紧急联系人姓名");
        mobileOk(phone);
        if (phone.equals(u.mobile)) throw no(1402, "紧急联系人不能是本人");
        b.useCode(u.mobile, p.get("vcode"));
        u.contact = o("contactsName", name.trim(), "contactsMobile", phone, "contactsRelationship", p.get("secondContactRelationship"));
        return null;
      }
      case "/m/25": { // updateMail
        String mail = p.get("mail");
        if (mail == null || !mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw no(1501, "请输入正确的邮箱地址");
        b.useCode(u.mobile, p.get("vcode"));
        u.email = mail;
        return null;
      }
      case "/m/26": { // submitRealNameAuth
        String name = p.get("idCardRealName"), id = p.get("idCardNo");
        if (u.idNo != null) throw no(1201, "已完成实名认证");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw no(1204, "请输入正确的真实姓名");
        if (!idCardOk(id)) throw no(1202, "身份证号格式不正确");
        for (User v : b.byId.values()) if (id.equalsIgnoreCase(v.idNo)) throw no(1203, "该身份证号已被使用");
        u.realName = name;
        u.idNo = id.toUpperCase();
        String nick = p.get("nick");
        if (nick != null && !nick.isEmpty() && !"null".equals(nick)) u.nick = nick;
        return null;
      }
      case "/m/27": // changePassword: -1 wrong old password, 1 changed
        if (!u.pwd.equals(p.get("oldPwd"))) return -1;
        passwordOk(p.get("newPwd"), p.get("ackPwd"));
        u.pwd = p.get("newPwd");
        return 1;
      case "/m/28": // verifyPayPassword: 0 when right, else the tries left as a negative number, -99 once locked
        if (u.payPwd == null) throw no(6, "请先设置支付密码");
        return payTry(u, p.get("pwd"));
      case "/m/29": { // setPayPassword: 1 when set; a wrong old one answers as in verifyPayPassword
        int tried = u.payPwd == null ? 0 : payTry(u, p.get("oldPwd"));
        if (tried != 0) return tried;
        payPasswordOk(p.get("newPwd"), p.get("ackPwd"));
        u.payPwd = p.get("newPwd");
        return 1;
      }
      case "/m/30": { // bindBankCard: card and SMS check before a pay-password reset; answers the reset token
        if (u.cards.isEmpty()) throw no(2202, "尚未绑定银行卡");
        boolean match = false;
        for (JSONObject c : u.cards) match |= c.getString("cardNo").equals(p.get("cardNo"));
        if (!match) throw no(3101, "银行卡号与绑定的卡不一致");
        b.useCode(u.mobile, p.get("vcode"));
        return u.resetToken = UUID.randomUUID().toString();
      }
      case "/m/31": // resetPayPassword
        if (u.resetToken == null || !u.resetToken.equals(p.get("resetPayPwdToken"))) throw no(3103, "验证已失效，请重新验证");
        payPasswordOk(p.get("pswd"), p.get("ackPswd"));
        u.payPwd = p.get("pswd");
        u.resetToken = null;
        return null;
      case "/m/32": // listTransactions
        return page(u.tx, p);
      case "/m/33": // listIncomes
        return page(u.income, p);
      case "/m/34": // listAppointments
        return page(u.appts, p);
      case "/m/35": { // listFinancePlanShares
        for (JSONObject s : u.plans) b.share(s);
        return page(u.plans, p);
      }
      case "/m/36": // getFinancePlanShare
        return b.planShare(u, num(p, "id", 0));
      case "/m/37": { // redeemFinancePlanShare: applied now (300), paid out a day later by the clock
        JSONObject s = b.planShare(u, num(p, "id", 0));
        if (s.getIntValue("statusCode") != 200) throw no(2007, "该计划当前不可赎回");
        b.checkPay(u, p.get("payPassword"));
        b.useCode(u.mobile, p.get("captcha"));
        s.put("statusCode", 300);
        s.getJSONObject("time").put("redeemApply", b.now());
        return b.share(s);
      }
      case "/m/38": { // getAppointment
        for (JSONObject a : u.appts) if (a.getIntValue("id") == num(p, "id", 0)) return a;
        throw no(4044, "预约不存在");
      }
      case "/m/39": { // listUserFinancePlanShares: holdings still earning
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : u.plans) if (b.share(s).getIntValue("statusCode") == 200) list.add(s);
        return page(list, p);
      }
      case "/m/40": // listRepays
        return page(repays(u, 0), p);
      case "/m/41": { // makeAppointment
        BigDecimal amount = money(p, "investAmount");
        int type = num(p, "type", 0);
        JSONObject f = null;
        for (JSONObject x : b.currentPlans()) if (x.getIntValue("type") == type) f = x;
        if (f == null) throw no(4040, "预约产品不存在");
        capacity(u);
        if (amount.intValue() < 1000 || amount.intValue() % 1000 != 0) throw no(2003, "预约金额须为1000元的整数倍");
        if (amount.intValue() > 100000) throw no(2004, "单笔预约不能超过10万元");
        BigDecimal couponValue = b.pay(u, 1004, "预约冻结", amount, num(p, "couponId", 0));
        u.frozen = u.frozen.add(amount);
        int term = f.getIntValue("termCount");
        BigDecimal profit = monthly(amount, f.getBigDecimal("displayAnnualInterestRate"), term);
        u.appts.add(0, o("id", (long) ++b.seq, "appointmentAmount", amount, "totalAmount", amount, "displayAnnualInterestRate",
            f.get("displayAnnualInterestRate"), "termCount", term, "waitDays", 3, "coupon", couponValue, "time", o("apply", b.now())));
        return o("appointmentAmount", amount.subtract(couponValue), "expectedProfit", profit, "totalAmount", amount, "waitDays", 3,
            "waitDaysStr", "3天", "type", type, "termCount", term, "termUnit", 1, "termUnitDescription", "个月");
      }
      case "/m/42": // listCoupons
        return page(u.coupons, p);
      case "/m/43": case "/m/44": case "/m/45": { // listUsableCoupons, and listCouponsByType, listHistoryCoupons: those an investment can use
        boolean usable = !"false".equals(p.get("usable"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : u.coupons) if (b.usable(c) == usable) list.add(c);
        return page(list, p);
      }
      case "/m/46": case "/m/48": // getUserSafeStatus, getUserSafeStatusDetail: redeeming asks for an SMS code
        return o("captcha", true);
      case "/m/47": case "/m/49": // checkPayPassword, verifyPayPasswordForRecord: then sends the redeem code
        b.checkPay(u, p.get("payPassword"));
        b.issueCode(u.mobile, "redeem");
        return null;
      case "/m/50": { // listTyjOrders
        for (JSONObject t : u.tyj) b.tyjStatus(t);
        return u.tyj;
      }
      case "/m/51": { // getTyjOrder: draws the profit of a finished trial
        for (JSONObject t : u.tyj)
          if (t.getLongValue("orderId") == num(p, "tyjOrderId", 0)) {
            int st = b.tyjStatus(t).getIntValue("status");
            if (st == 1) throw no(5101, "体验期未结束，暂不可领取");
            if (st == 3) throw no(5102, "收益已领取");
            if (st == 4) throw no(5103, "已过领取期限");
            t.put("drawn", true);
            b.move(u, 4, "体验金收益", t.getBigDecimal("profitAmount"));
            b.earn(u, "体验金收益", t.getBigDecimal("profitAmount"));
            return b.tyjStatus(t);
          }
        throw no(5100, "体验金订单不存在");
      }
      case "/core/code/exchange": { // exchangeCode
        String code = String.valueOf(p.get("exchangeCode")).replaceAll("[\\s-]", "").toUpperCase();
        Integer type = b.exchangeCodes.get(code);
        if (type == null) throw no(5201, "兑换码不存在");
        if (!u.exchanged.add(code)) throw no(5202, "该兑换码已使用");
        if (type == 1) b.tyj(u, 3, 5000);
        else b.coupon(u, 100, 10000, 30);
        return o("exchangeType", type);
      }
      case "/m/52": // listBankCards
        return b.cardList(u);
      case "/m/53": case "/m/54": // getPendingCount, getUnreadMessageCount: how the card is changed, 1 by review of photos
        // while the account holds money, 0 online through the card landing page while it is empty
        return u.cash.add(u.current).add(u.frozen).signum() > 0 || !u.plans.isEmpty() || !b.sharesOf(u).isEmpty() ? 1 : 0;
      case "/m/55": { // cancelChangeAudit: withdraws a pending change, or marks a refusal as read
        JSONObject a = u.audit;
        if (a == null || a.getIntValue("id") != num(p, "changeAuditId", -1)) throw no(2204, "更换申请不存在");
        if (a.getIntValue("status") == 0) u.audit = null;
        else a.put("read", 1);
        return null;
      }
      case "/m/56": { // uploadIdCardImages: starts a card change
        int files = 0;
        for (String v : p.values()) if (v.startsWith("file:") && !v.equals("file:0")) files++;
        if (u.cards.isEmpty()) throw no(2202, "尚未绑定银行卡");
        if (u.audit != null && u.audit.getIntValue("status") == 0) throw no(2203, "已有更换申请在审核中");
        if (files < 2) throw no(2205, "请上传完整的照片");
        u.audit = o("id", ++b.seq, "status", 0, "read", 0, "desc", "", "files", files);
        return 0;
      }
      case "/m/57": // getChargePreparation
        if (u.idNo == null) throw no(68097, "请先完成实名认证");
        if (u.payPwd == null) throw no(6, "请先设置支付密码");
        return o("cash", u.cash);
      case "/m/58": // getRechargePreparation (withdraw)
        if (u.cards.isEmpty()) throw no(2202, "尚未绑定银行卡");
        return o("cash", u.cash);
      case "/m/59": { // submitFeedback
        String text = p.get("content");
        if (text == null || text.trim().isEmpty()) throw no(1301, "请输入反馈内容");
        if (text.length() > 500) throw no(1302, "反馈内容不能超过500字");
        b.feedback.add(u.mobile + " " + p.get("manufacture") + " " + p.get("model") + ": " + text.trim());
        return null;
      }
      case "/m/61": // listDiscoverItems
        try {
          return JSON.parseArray(cmsText(new File(cms, "module/appDiscoverList.json")));
        } catch (IOException e) {
          throw no(500, "发现页数据缺失");
        }
      case "/m/62": // getRegisterConfig
        return o("currentTime", b.now(), "mobileSuccess", "注册成功", "mobileSuccessRemarks", "新手专享计划和8888元体验金已放入您的账户");
      case "/core/add/appointmentcapacity":
        capacity(u);
        return null;
      case "/core/add/appointmentcanclestatus": case "/core/add/appointmentcancle": {
        JSONObject a = null;
        for (JSONObject x : u.appts) if (x.getLongValue("id") == Long.parseLong("0" + String.valueOf(p.get("requestId")).replaceAll("\\D", ""))) a = x;
        if (a == null) throw no(4044, "预约不存在");
        BigDecimal coupon = a.getBigDecimal("coupon");
        if (path.endsWith("status"))
          return o("amount", coupon, "canceldCount", cancels(u), "expire", coupon.signum() > 0 ? "true" : "false");
        u.appts.remove(a);
        u.frozen = u.frozen.subtract(a.getBigDecimal("totalAmount"));
        b.move(u, 6, "取消预约退回", a.getBigDecimal("totalAmount").subtract(coupon));
        u.cancels = cancels(u) + 1;
        u.cancelMonth = month();
        return null;
      }
      case "/core/redeem/loanShareCancle": {
        JSONObject s = b.loanShare(num(p, "loanInvestorId", 0));
        if (s.getIntValue("owner") != u.id || s.getIntValue("statusCode") != 200) throw no(2009, "该债权不在转让中");
        s.put("statusCode", 100);
        return null;
      }
      case "/core/list/homePage": {
        BigDecimal total = ZERO;
        Set<String> investors = new HashSet<>();
        for (JSONObject r : b.planRecords) { total = total.add(r.getBigDecimal("investAmount")); investors.add(r.getString("investUserNickname")); }
        for (JSONObject s : b.loanShares) { total = total.add(s.getBigDecimal("investAmount")); investors.add(s.getString("name")); }
        List<JSONObject> types = new ArrayList<>();
        BigDecimal top = ZERO;
        boolean planOpen = false, loanOpen = false;
        for (JSONObject f : b.currentPlans()) {
          top = top.max(f.getBigDecimal("displayAnnualInterestRate"));
          planOpen |= f.getIntValue("statusInt") == 1;
          types.add(o("id", f.get("type"), "typeName", "定存宝" + f.get("type") + "个月", "description", f.get("description"), "termUnit", 1, "termCount", f.get("termCount"),
              "annualInterestRateforDisplayFloor", f.get("displayAnnualInterestRate"), "annualInterestRateforDisplayCeiling", f.get("displayAnnualInterestRate"),
              "typeCode", f.get("type"), "minApplyAmount", m(1000), "maxApplyAmount", m(100000), "canInvest", f.get("investable")));
        }
        for (JSONObject l : b.loans) loanOpen |= b.loan(l).getBooleanValue("investable");
        JSONObject n = u == null ? null : b.novice(u);
        return o("isDefalutValue", false, "dingStatus", planOpen ? 1 : 0, "dingDesc", "最高" + top + "%年化，安心收益",
            "monthStatus", loanOpen ? 1 : 0, "monthDesc", "月月都有现金流", "investorNum", (long) investors.size(), "investAmount", total,
            "financePlanTypeList", types, "financePlanTypeDto", b.novicePlan(u),
            "novicePlanInvestRecordDto", n);
      }
      case "/core/introduction/current":
        return b.currentProduct();
      case "/core/detail/current": {
        JSONObject c = b.currentProduct();
        BigDecimal held = u == null ? ZERO : u.current;
        c.put("account", o("totalAmount", held, "maxTotalApplyAmount", m(200000), "maxApplyAmount", m(50000).min(m(200000).subtract(held))));
        return c;
      }
      case "/core/detail/user/currentAccount": {
        BigDecimal last = u.currentSettle.isEmpty() ? ZERO : u.currentSettle.get(0).getBigDecimal("amount");
        return o("id", 1L, "name", "活期宝", "accountId", "CA" + u.id, "userId", u.id, "totalReleasedAmount", u.current,
            "unreleasedAmount", ZERO, "redeemProcessingAmount", ZERO, "annualInterestRate", CURRENT_RATE,
            "interestPer10k", interest(m(10000), CURRENT_RATE, 1), "redeemQuota", u.current.min(m(50000)),
            "dailyIncome", o("qty", last, "sub", "昨日收益", "time", b.now()),
            "totalIncome", o("qty", u.currentIncome, "sub", "累计收益", "time", b.now()));
      }
      case "/core/invest/current": { // investCurrent
        BigDecimal amount = money(p, "investAmount");
        if (amount.compareTo(m(100)) < 0) throw no(2003, "转入金额最低100元");
        if (amount.compareTo(m(50000)) > 0) throw no(2004, "单笔转入不能超过50000元");
        if (u.current.add(amount).compareTo(m(200000)) > 0) throw no(2005, "活期宝持有金额不能超过200000元");
        b.move(u, 1005, "转入活期宝", amount);
        u.current = u.current.add(amount);
        JSONObject r = o("type", "转入", "amount", amount, "time", b.now(), "tradeTime", b.now(), "id", (long) ++b.seq);
        u.currentTx.add(0, r);
        return o("currentId", 1L, "recordId", r.get("id"), "investAmount", amount, "releaseDate", b.now(), "firstSettleDate", b.now() + DAY);
      }
      case "/core/redeem/currentAccount/preparation":
        return o("redeemableAmount", u.current, "accountDelayDays", "0", "captcha", false, "redeemFeeRate", 0,
            "freeRedeemCountPerPeriod", 3, "redeemedCountPerPeriod", redeemsToday(u), "description", "当日转出实时到账，每日免费转出3次",
            "minHoldAmount", ZERO, "minRedeemAmount", m(1), "redeemQuota", u.current.min(m(50000)));
      case "/core/redeem/currentAccount": { // redeemCurrentAccount
        BigDecimal amount = money(p, "amount");
        b.checkPay(u, p.get("payPassword"));
        if (amount.compareTo(m(1)) < 0) throw no(2003, "转出金额最低1元");
        if (amount.compareTo(u.current) > 0) throw no(2001, "转出金额超过可转出金额");
        if (amount.compareTo(m(50000)) > 0) throw no(2004, "单笔转出不能超过50000元");
        u.current = u.current.subtract(amount);
        b.move(u, 6, "活期宝转出", amount);
        u.currentTx.add(0, o("type", "转出", "amount", amount.negate(), "time", b.now(), "tradeTime", b.now()));
        return o("redeemedAmount", amount, "delayDays", "0", "accountDate", b.now());
      }
      case "/core/list/user/currentAccount/transaction":
        return page(u.currentTx, p);
      case "/core/list/user/currentAccount/settleRecord":
        return page(u.currentSettle, p);
      case "/core/list/interestStatistic": {
        JSONArray mine = new JSONArray(), product = new JSONArray();
        long today = b.now() / DAY * DAY;
        for (int d = Math.max(1, Math.min(30, num(p, "days", 7))) - 1; d >= 0; d--) {
          BigDecimal gain = ZERO;
          for (JSONObject s : u.currentSettle) if (s.getLongValue("time") / DAY * DAY == today - d * DAY) gain = gain.add(s.getBigDecimal("amount"));
          mine.add(o("date", today - d * DAY, "interest", gain));
          product.add(o("date", today - d * DAY, "interest", interest(m(10000), CURRENT_RATE, 1)));
        }
        return o("current", mine, "fund", product);
      }
      case "/core/quickPay/prepare": {
        if (u.idNo == null) throw no(5, "请先完成实名认证");
        if (u.payPwd == null) throw no(6, "请先设置支付密码");
        JSONArray banks = new JSONArray();
        for (String[] k : BANKS) banks.add(o("bankCode", k[0], "bankName", k[1], "onceLimit", m(k[2]), "dayLimit", m(k[3])));
        JSONObject r = o("invokeType", 1, "chargeType", u.cards.isEmpty() ? 1 : 2, "cash", u.cash, "realName", u.realName,
            "idCardNo", mask(u.idNo, 4, 4), "allBankInfo", banks);
        if (!u.cards.isEmpty()) {
          JSONObject c = u.cards.get(0);
          String[] k = bank(c.getString("bankCode"));
          r.putAll(o("cardId", c.get("cardId"), "fourCardNo", c.getString("cardNo").substring(c.getString("cardNo").length() - 4),
              "bankCode", k[0], "bankName", k[1], "onceLimit", m(k[2]), "dayLimit", m(k[3]), "cardPhone", mask(c.getString("phone"), 3, 4)));
        }
        return r;
      }
      case "/core/quickPay/bind": case "/core/quickPay/charge": { // bindQuickPayCard, chargeQuickPay: issue the payment's SMS code
        BigDecimal amount = money(p, "amount");
        JSONObject card;
        if (path.endsWith("bind")) {
          b.checkPay(u, p.get("payPassword"));
          String number = String.valueOf(p.get("cardNo")).replace(" ", "");
          if (!number.matches("\\d{14,19}")) throw no(2206, "请输入正确的银行卡号");
          mobileOk(p.get("bankMobile"));
          bank(p.get("bankCode"));
          card = b.card(number, p.get("bankCode"), p.get("bankMobile"));
        } else {
          card = null;
          for (JSONObject c : u.cards) if (c.getString("cardId").equals(p.get("cardId"))) card = c;
          if (card == null) throw no(2207, "银行卡不存在");
        }
        String[] k = bank(card.getString("bankCode"));
        if (amount.compareTo(m(1)) < 0) throw no(2003, "充值金额最低1元");
        if (amount.compareTo(m(k[2])) > 0) throw no(2004, "超过银行卡单笔限额" + k[2] + "元");
        BigDecimal day = amount;
        for (JSONObject c : b.charges.values())
          if (c.getIntValue("user") == u.id && c.getBooleanValue("done") && c.getLongValue("time") / DAY == b.now() / DAY)
            day = day.add(c.getBigDecimal("amount"));
        if (day.compareTo(m(k[3])) > 0) throw no(2008, "超过银行卡单日限额" + k[3] + "元");
        String log = "" + ++b.seq;
        b.charges.put(log, o("user", u.id, "card", card, "amount", amount, "payToken", UUID.randomUUID().toString(), "time", b.now()));
        b.issueCode(card.getString("phone"), "pay");
        return o("cardId", card.get("cardId"), "amount", amount, "payToken", b.charges.get(log).get("payToken"),
            "payNo", "P" + log, "rechargeLogId", log, "payType", "1");
      }
      case "/core/quickPay/confirm": { // confirmQuickPay: checks the SMS code, binds a new card, credits the balance
        JSONObject c = b.charges.get(p.get("rechargeLogId"));
        if (c == null || c.getIntValue("user") != u.id || !c.getString("payToken").equals(p.get("payToken"))
            || c.getBigDecimal("amount").compareTo(money(p, "amount")) != 0) throw no(2209, "支付请求无效");
        if (c.getBooleanValue("done")) throw no(2210, "该笔充值已完成");
        JSONObject card = c.getJSONObject("card");
        b.useCode(card.getString("phone"), p.get("validCode"));
        c.put("done", true);
        if (!u.cards.contains(card)) u.cards.add(card);
        b.move(u, 1, "充值", c.getBigDecimal("amount"));
        b.msg(u, "充值成功", "您已成功充值" + c.getBigDecimal("amount") + "元。");
        return p.get("rechargeLogId");
      }
      case "/core/officialDynamic/updateUserReadOfficialDynamic":
        return u.dynamicRead = true;
      case "/core/user/isMobileExist":
        return b.byMobile.containsKey(p.get("mobile"));
      case "/core/detail/novicePlan": // getNovicePlan
        return b.novicePlan(u);
      case "/core/detail/novicePlanExpectProfit": {
        JSONObject n = b.novice(u);
        return n == null ? ZERO : n.getBigDecimal("expectProfit");
      }
      case "/core/invest/novicePlan": { // investNovicePlan
        BigDecimal amount = money(p, "investAmount");
        if (u.novice != null) throw no(2010, "您已参加过新手计划");
        if (amount.compareTo(m(100)) < 0) throw no(2003, "新手计划100元起投");
        if (amount.compareTo(m(10000)) > 0) throw no(2004, "新手计划最高可投10000元");
        b.move(u, 1006, "投资新手计划", amount);
        long start = b.now() / DAY * DAY + DAY, end = start + 7 * DAY;
        BigDecimal profit = interest(amount, m(12), 7);
        u.novice = o("id", "N" + ++b.seq, "investUserId", u.id, "investUserNickname", u.nick, "investAmount", amount,
            "acutalInvestAmount", amount, "investTime", b.now(), "updateTime", b.now(), "status", 100,
            "financePlanInvestorId", "" + b.seq, "startInterest", start, "endInterest", end, "tradePlatformType", 1,
            "leftTermCount", 7, "termCount", 7, "annualInterestRateDisplay", m(12), "annualInterestRateforDisplayFloor", m(12),
            "expectProfit", profit, "allExpectedProfit", profit, "realProfit", ZERO, "borrowerUrl", "/web/contract?type=borrower");
        return o("id", (long) b.seq, "obtainCouponAmount", ZERO, "investAmount", amount, "interest", profit,
            "startInterest", start, "endInterest", end, "investDate", b.now());
      }
      case "/core/detail/novicePlanShare": case "/core/list/user/novicePlanShare":
        return b.novice(u);
      case "/core/invest/financePlanReinvest/addPreparefinancePlanReinvest": {
        JSONObject s = b.planShare(u, num(p, "financePlanInvestorId", 0));
        JSONArray list = new JSONArray();
        for (int[] t : PLAN_TYPES) {
          BigDecimal rate = m(t[1] / 100.0).add(m(t[2] / 100.0));
          list.add(o("name", "定存宝" + t[0] + "个月", "typeCode", t[0], "investmentPeriod", "" + t[0],
              "promotionalAnnualInterestRate", m(t[2] / 100.0), "annualInterestRate", m(t[1] / 100.0),
              "toBeCollectedInterest", monthly(s.getBigDecimal("investAmount").add(s.getBigDecimal("allExpectedProfit")), rate, t[0])));
        }
        return o("list", list);
      }
      case "/core/invest/financePlanReinvest/addfinancePlanReinvest": {
        JSONObject s = b.planShare(u, num(p, "financePlanInvestorId", 0));
        int type = num(p, "toFinancePlanTypeCode", 0);
        boolean known = false;
        for (int[] t : PLAN_TYPES) known |= t[0] == type;
        if (!known) throw no(4040, "续投产品不存在");
        if (!s.getBooleanValue("isReinvestable")) throw no(2011, "该计划当前不可设置续投");
        s.put("reinvestStatus", 1);
        s.put("reinvestType", type);
        return true;
      }
      case "/core/invest/financePlanReinvest/cancelFinancePlanReinvest": {
        JSONObject s = b.planShare(u, num(p, "financePlanInvestorId", 0));
        if (s.getIntValue("reinvestStatus") != 1) throw no(2012, "该计划未设置续投");
        if (!s.getBooleanValue("isReinvestable")) throw no(2011, "项目到期7日内，无法取消续投");
        s.put("reinvestStatus", 0);
        return true;
      }
      case "/core/invest/financePlanReinvest/detailPreparefinancePlanReinvest": {
        JSONObject s = b.planShare(u, num(p, "fromFinancePlanInvestorId", 0));
        if (s.getIntValue("reinvestStatus") != 1) throw no(2012, "该计划未设置续投");
        int[] t = null;
        for (int[] x : PLAN_TYPES) if (x[0] == s.getIntValue("reinvestType")) t = x;
        long from = s.getJSONObject("time").getLongValue("end");
        BigDecimal principal = s.getBigDecimal("investAmount").add(s.getBigDecimal("allExpectedProfit"));
        return o("name", "定存宝" + t[0] + "个月", "typeCode", "" + t[0], "investmentPeriod", "" + t[0],
            "annualInterestRate", m(t[1] / 100.0), "promotionalAnnualInterestRate", m(t[2] / 100.0), "investTotalAmount", principal,
            "toBeCollectedInterest", monthly(principal, m((t[1] + t[2]) / 100.0), t[0]),
            "reinvestTime", String.format("%tF", from), "reinvestStartAndEndTime", String.format("%tF ~ %tF", from, from + t[0] * 30 * DAY));
      }
      case "/core/message/list":
        return page(u.msgs, p);
      case "/core/message/read": case "/core/message/delete": {
        int id = num(p, "msgId", 0);
        boolean all = num(p, "all", 0) == 1, hit = false;
        for (Iterator<JSONObject> i = u.msgs.iterator(); i.hasNext(); ) {
          JSONObject x = i.next();
          if (!all && x.getIntValue("msgId") != id) continue;
          hit = true;
          if (path.endsWith("delete")) i.remove();
          else x.put("msgStatus", 1);
        }
        if (!hit && !all) throw no(4045, "消息不存在");
        return true;
      }
      case "/core/list/financePlanAsset": case "/core/list/user/financePlanAsset": {
        boolean mine = path.contains("user");
        JSONObject s = mine ? b.planShare(u, num(p, "financePlanInvestorId", 0)) : null, f = mine ? s.getJSONObject("financePlan") : b.findPlan(num(p, "financePlanId", 0));
        BigDecimal base = mine ? s.getBigDecimal("investAmount") : m(f.getIntValue("appliedAmount"));
        int all = 0;
        for (JSONObject l : b.loans) all += l.getIntValue("totalAmount");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : b.loans)
          list.add(o("id", l.getLongValue("id"), "type", 1, "borrowerNickname", mask("jk" + l.get("id"), 2, 1), "description", l.get("title"),
              "amount", m(base.multiply(new BigDecimal(l.getIntValue("totalAmount"))).divide(new BigDecimal(all), 2, java.math.RoundingMode.HALF_UP))));
        JSONObject r = page(list, p);
        r.putAll(o("count", list.size(), "title", f.get("title"), "ficoLevel", "A", "utilizationRatio", m(f.getIntValue("appliedAmount") * 100.0 / f.getIntValue("totalAmount")),
            "totalToBeCollectedPrincipal", base));
        return r;
      }
      case "/core/list/financePlanInvestRecord": {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : b.planRecords)
          if (r.getIntValue("planId") == num(p, "financePlanId", 0)) list.add(o("investUserNickname", r.get("investUserNickname"),
              "investAmount", r.get("investAmount"), "investTime", r.get("investTime"), "investTimeStr", String.format("%tF %<tR", r.getLongValue("investTime"))));
        return page(list, p);
      }
      case "/core/list/user/shareRepay": {
        int days = num(p, "offset", -1);
        List<JSONObject> list = repays(u, days > 0 ? days : 0);
        BigDecimal in = ZERO, pr = ZERO;
        for (JSONObject r : list) { in = in.add(r.getBigDecimal("interest")); pr = pr.add(r.getBigDecimal("principal")); }
        JSONObject r = page(list, p);
        r.putAll(o("totalAmount", in.add(pr), "interest", in, "principal", pr));
        return r;
      }
      case "/core/detail/user/financePlanAccount": {
        JSONObject a = b.account(u).getJSONObject("assets").getJSONObject("financePlanAssets");
        BigDecimal profit = ZERO, nextP = ZERO, nextI = ZERO;
        Long next = null;
        for (JSONObject s : u.plans) {
          profit = profit.add(s.getBigDecimal("accumulatedProfit"));
          long end = s.getJSONObject("time").getLongValue("end");
          if (s.getIntValue("statusCode") <= 200 && (next == null || end <= next)) {
            if (next == null || end < next) { nextP = ZERO; nextI = ZERO; }
            next = end;
            nextP = nextP.add(s.getBigDecimal("investAmount"));
            nextI = nextI.add(s.getBigDecimal("allExpectedProfit"));
          }
        }
        return o("totalSettledPrincipal", a.get("totalSettledPrincipal"), "totalToSettleInterest", a.get("totalToSettleInterest"),
            "totalToSettlePrincipal", a.get("totalToSettlePrincipal"), "totalApplyAmount", a.get("totalToSettlePrincipal"),
            "totalApplyCount", u.plans.size(), "totalAccumulatedProfit", profit, "nextSettlePrincipal", nextP,
            "nextSettleInterest", nextI, "nextSettleDate", next);
      }
      default:
        return NOT_FOUND;
    }
  }

  /** Checks the pay password for a change: five wrong tries in a day lock it until the next day. */
  private int payTry(User u, String pwd) {
    long day = bank.now() / DAY;
    if (u.payFailDay != day) u.payFails = 0;
    if (u.payFails >= PAY_TRIES) return -99;
    if (u.payPwd.equals(pwd)) {
      u.payFails = 0;
      return 0;
    }
    u.payFailDay = day;
    return ++u.payFails >= PAY_TRIES ? -99 : -(PAY_TRIES - u.payFails);
  }

  private int month() { return Integer.parseInt(String.format("%tY%<tm", bank.now())); }

  private int cancels(User u) { return u.cancelMonth == month() ? u.cancels : 0; }

  private void capacity(User u) {
    if (cancels(u) >= 3) throw no(2301, "本月已取消预约3次，暂时无法新增预约");
  }

  private int redeemsToday(User u) {
    int n = 0;
    for (JSONObject t : u.currentTx) if ("转出".equals(t.get("type")) && t.getLongValue("time") / DAY == bank.now() / DAY) n++;
    return n;
  }

  /** Repayments due to the user within days (0 = all): loan interest and principal, plan maturities. */
  private List<JSONObject> repays(User u, int days) {
    long now = bank.now(), until = days > 0 ? now + days * DAY : Long.MAX_VALUE;
    List<JSONObject> r = new ArrayList<>();
    for (JSONObject s : bank.sharesOf(u)) {
      JSONObject l = s.getJSONObject("loan");
      if (l.getIntValue("statusCode") != 500 || s.getIntValue("statusCode") == 400) continue;
      BigDecimal i = s.getJSONObject("repay").getBigDecimal("interest");
      for (int k = bank.paidTerms(l) + 1; k <= 12; k++) {
        long t = l.getLongValue("funded") + k * 30 * DAY;
        if (t <= until) r.add(repay(t, i, k == 12 ? s.getBigDecimal("value") : ZERO, o("id", s.get("id"), "name", l.get("title"),
            "title", l.get("title"), "type", 2, "status", "" + s.get("statusCode"), "statusCode", s.get("statusCode"), "loan", l)));
      }
    }
    for (JSONObject s : u.plans) {
      long t = s.getJSONObject("time").getLongValue("end");
      if (bank.share(s).getIntValue("statusCode") <= 200 && t <= until)
        r.add(repay(t, s.getBigDecimal("allExpectedProfit"), s.getBigDecimal("investAmount"), o("id", s.get("id"), "name", s.get("title"),
            "title", s.get("title"), "type", 1, "status", "" + s.get("statusCode"), "statusCode", s.get("statusCode"), "isNovicePlan", false, "financePlan", s.get("financePlan"))));
    }
    r.sort(Comparator.comparingLong(x -> x.getLongValue("time")));
    return r;
  }

  private static JSONObject repay(long time, BigDecimal interest, BigDecimal principal, JSONObject share) {
    return o("time", time, "interest", interest, "principal", principal, "overdueDays", 0, "sub", "", "statusStr", "待回款", "share", share);
  }

  static boolean idCardOk(String no) {
    if (no == null || !no.matches("\\d{17}[\\dXx]")) return false;
    int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    int sum = 0;
    for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
    return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
  }
}
