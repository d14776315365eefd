/*
 * Gathers the data of one investment record into a single mutable object: scalar values drawn from
 * investment, loan, plan and share columns, references to a Loan and a FinancePlan, and five
 * nested holders for investor, repay, phase, redeem and time details. No member computes or
 * validates anything. Callers fill the object through setters and read it back through the
 * matching getters, and the object keeps whatever references it is given. The five holders are
 * created together with the object, so their getters return a usable instance unless a setter has
 * replaced it with null. ShareRepay.Repay links back to an instance through its share field.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;
import java.util.Date;

public class RepayCommon {
    // 映射字段 id
    private Integer id;
    // 映射字段 investment.loan_id
    private Loan loan;
    // 映射字段 investment.plan_id
    private FinancePlan financePlan;
    // 映射字段 loan.name
    private String name;
    // 映射字段 loan.title
    private String title;
    // 映射字段 loan.investable
    private Boolean investable;
    // 映射字段 loan.status
    private String status;
	// 映射字段 investment.loan_status_id
    private Integer type;
    // SHARE 状态 id
    private int statusCode;
    // loan.transfered
    private Boolean transfered;
    /**
     * Invested amount. Like every BigDecimal here it starts as null, not zero, so code that sums
     * or compares amounts across records has to handle null before calling add or compareTo.
     */
    private BigDecimal investAmount;
    // investment.profit
    private BigDecimal netProfit;
    // 包含投资列表显示的数据对象
    private Investor investor = new Investor();
    /**
     * Created eagerly, like investor, phase, redeem and time, so a caller can fill its contents
     * right after construction without allocating it first; setRepay swaps the whole instance.
     */
    private Repay repay = new Repay();
    private Phase phase = new Phase();
    private Redeem redeem = new Redeem();
    private Time time = new Time();
    /**
     * Kept apart from netProfit. No code here derives one from the other, so each must be set on
     * its own.
     */
    private BigDecimal presentNetProfit;
    /**
     * Status text for the buyer's view, held separately from status and not derived from it.
     */
    private String statusForBuyer;
    // 映射字段 investor.realizedProfit
    private BigDecimal realizedProfit;
    // 映射字段 investor.expectedProfit
    private BigDecimal expectedProfit;
    // 映射字段 investor.allExpectedProfit
    private BigDecimal allExpectedProfit;
    // 映射字段 investor.expectedPromotionProfit
    private BigDecimal expectedPromotionProfit;
    // share.phase
    private Integer tradePhase;

    /**
     * Boxed Short, so an int literal must be cast when setting it, as in setTypeId((short) 1);
     * null means unset.
     */
    private Short typeId;
    private BigDecimal actualAnnualInterestRate;
    private BigDecimal accumulatedProfit;
    /**
     * Coupon amount used; it is null until set, with no default of zero.
     */
    private BigDecimal usedCoupon;
    // 映射字段 tradeShare.price
    private BigDecimal price;
    // 映射字段 tradeShare.value
    private BigDecimal value;
    /**
     * The primitive flags and codes declared from here on default to false or 0. An unset value
     * therefore cannot be told apart from a real false or 0, unlike the boxed fields, which start
     * as null.
     */
    private boolean isNovicePlan;
    /**
     * Plain int with no mapping to meanings in this class; it reads 0 until setReinvestStatus is
     * called.
     */
    private int reinvestStatus;
    private boolean reinvestReminder;
    private boolean isReinvestable;
    // 映射字段 plan.redeemed_phase
    private Integer redeemedPhase;

    /**
     * Stores the Loan reference as given, so later changes made to that Loan object are visible
     * through getLoan too.
     */
    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public Loan getLoan() {
        return loan;
    }

    public void setFinancePlan(FinancePlan financePlan) {
        this.financePlan = financePlan;
    }

    public FinancePlan getFinancePlan() {
        return financePlan;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getInvestable() {
        return investable;
    }

    public void setInvestable(Boolean investable) {
        this.investable = investable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns 0 until set, because statusCode is a primitive int rather than a boxed Integer like
     * type.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Boolean getTransfered() {
        return transfered;
    }

    public void setTransfered(Boolean transfered) {
        this.transfered = transfered;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public BigDecimal getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(BigDecimal netProfit) {
        this.netProfit = netProfit;
    }

    public BigDecimal getPresentNetProfit() {
        return presentNetProfit;
    }

    public void setPresentNetProfit(BigDecimal presentNetProfit) {
        this.presentNetProfit = presentNetProfit;
    }

    public String getStatusForBuyer() {
        return statusForBuyer;
    }

    public void setStatusForBuyer(String statusForBuyer) {
        this.statusForBuyer = statusForBuyer;
    }

    public BigDecimal getRealizedProfit() {
        return realizedProfit;
    }

    public void setRealizedProfit(BigDecimal realizedProfit) {
        this.realizedProfit = realizedProfit;
    }

    public BigDecimal getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(BigDecimal expectedProfit) {
        this.expectedProfit = expectedProfit;
    }

    public BigDecimal getAllExpectedProfit() {
        return allExpectedProfit;
    }

    public void setAllExpectedProfit(BigDecimal allExpectedProfit) {
        this.allExpectedProfit = allExpectedProfit;
    }

    public BigDecimal getExpectedPromotionProfit() {
        return expectedPromotionProfit;
    }

    public void setExpectedPromotionProfit(BigDecimal expectedPromotionProfit) {
        this.expectedPromotionProfit = expectedPromotionProfit;
    }

    public Integer getRedeemedPhase() {
        return redeemedPhase;
    }

    public void setRedeemedPhase(Integer redeemedPhase) {
        this.redeemedPhase = redeemedPhase;
    }

    public Short getTypeId() {
        return typeId;
    }

    public void setTypeId(Short typeId) {
        this.typeId = typeId;
    }

    public BigDecimal getActualAnnualInterestRate() {
        return actualAnnualInterestRate;
    }

    public void setActualAnnualInterestRate(BigDecimal actualAnnualInterestRate) {
        this.actualAnnualInterestRate = actualAnnualInterestRate;
    }

    public BigDecimal getAccumulatedProfit() {
        return accumulatedProfit;
    }

    public void setAccumulatedProfit(BigDecimal accumulatedProfit) {
        this.accumulatedProfit = accumulatedProfit;
    }

    public BigDecimal getUsedCoupon() {
        return usedCoupon;
    }

    public void setUsedCoupon(BigDecimal usedCoupon) {
        this.usedCoupon = usedCoupon;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Returns the instance created with this object, or whatever setInvestor last stored, which
     * may be null.
     */
    public Investor getInvestor() {
        return investor;
    }

    public void setInvestor(Investor investor) {
        this.investor = investor;
    }

    public Repay getRepay() {
        return repay;
    }

    public void setRepay(Repay repay) {
        this.repay = repay;
    }

    public Phase getPhase() {
        return phase;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public void setRedeem(Redeem redeem) {
        this.redeem = redeem;
    }

    public Integer getTradePhase() {
        return tradePhase;
    }

    public void setTradePhase(Integer tradePhase) {
        this.tradePhase = tradePhase;
    }

    /**
     * Getter for the isNovicePlan field. Its setter is named setIsNovicePlan, keeping the Is
     * prefix that the getter drops, and isReinvestable and setIsReinvestable follow the same
     * pairing.
     */
    public boolean isNovicePlan() {
        return isNovicePlan;
    }

    public void setIsNovicePlan(boolean isNovicePlan) {
        this.isNovicePlan = isNovicePlan;
    }

    public int getReinvestStatus() {
        return reinvestStatus;
    }

    public void setReinvestStatus(int reinvestStatus) {
        this.reinvestStatus = reinvestStatus;
    }

    public boolean isReinvestReminder() {
        return reinvestReminder;
    }

    public void setReinvestReminder(boolean reinvestReminder) {
        this.reinvestReminder = reinvestReminder;
    }

    public boolean isReinvestable() {
        return isReinvestable;
    }

    public void setIsReinvestable(boolean isReinvestable) {
        this.isReinvestable = isReinvestable;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * Static nested holder for the repay, join, invest, redeem-apply and redeemed dates of one
     * record. It needs no enclosing RepayCommon instance, and each Date stays null until set.
     */
    public static class Time {
        private Date repay;
        private Date join;
        private Date invest;
        private Date redeemApply;
        private Date redeemed;

        public Date getRepay() {
            return repay;
        }

        /**
         * Stores the Date reference itself. Because java.util.Date is mutable, changing that Date
         * afterwards changes what getRepay returns, and the same holds for every setter in Time.
         */
        public void setRepay(Date repay) {
            this.repay = repay;
        }

        public Date getJoin() {
            return join;
        }

        public void setJoin(Date join) {
            this.join = join;
        }

        public Date getInvest() {
            return invest;
        }

        public void setInvest(Date invest) {
            this.invest = invest;
        }

        public Date getRedeemApply() {
            return redeemApply;
        }

        public void setRedeemApply(Date redeemApply) {
            this.redeemApply = redeemApply;
        }

        public Date getRedeemed() {
            return redeemed;
        }

        public void setRedeemed(Date redeemed) {
            this.redeemed = redeemed;
        }
    }
}
