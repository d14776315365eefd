/*
 * Builds one combined list of ReinvestPlan items from three sources, in order: an optional
 * novice-plan record, then paged appointments, then paged finance-plan shares. loadItems starts
 * the chain. Appointments are paged until a page comes back short or null; that flips
 * hasMoreAppointments and requests the first shares page in the same pass, and later calls page
 * shares only. appointmentPage, recordPage and hasMoreAppointments carry the paging state between
 * calls, and reset() rewinds them, clears the items and reloads. The account is requested
 * alongside until one request succeeds. notifyLoaded fires the listener once both the account and
 * some list data have arrived.
 */
package com.weltazo.app.activity.control;

import android.graphics.Color;

import com.renbera.api.error.ApiError;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.Appointment;
import com.weltazo.app.bean.FinancePlanAccount;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.NoviceDataLoader;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录列表 - 管理投资记录的加载、刷新和转换
 */
public class InvestRecordList {

    /**
     * Invoked only through notifyLoaded.
     */
    private LoadCallback listener;
    private PageContentDao requestHost;
    private BGARefreshLayout refreshLayout;
    private FinancePlanAccount account;
    private AppNavigator host;
    /**
     * Both counters are 1-based and advance only after a successful page.
     */
    private int appointmentPage = 1;
    private int recordPage = 1;
    /**
     * Stays true until an appointment page is null or shorter than Page.limit. From then on only
     * shares load, until reset() sets it back.
     */
    private boolean hasMoreAppointments = true;
    /**
     * Set when the account request succeeds, which stops loadItems from requesting the account
     * again.
     */
    private boolean initialized = false;
    /**
     * Every loader appends to this list in response order, and reset() clears it.
     */
    public List<ReinvestPlan> items = new ArrayList();
    private User currentUser;
    /**
     * Set by either list loader on success and never cleared, not even by reset(). So after the
     * first success, notifyLoaded depends only on initialized.
     */
    private boolean dataLoaded = false;

    /**
     * 加载完成回调接口
     */
    public interface LoadCallback {
        void onLoadFinished();
    }

    /**
     * 构造投资记录列表
     * @param host         导航器
     * @param requestHost  请求持有者
     * @param refreshLayout 刷新容器
     * @param listener     完成回调
     */
    public InvestRecordList(AppNavigator host, PageContentDao requestHost, BGARefreshLayout refreshLayout, LoadCallback listener) {
        this.requestHost = requestHost;
        this.refreshLayout = refreshLayout;
        this.host = host;
        this.listener = listener;
        // The user is read once here, and the novice check in loadItems uses this snapshot.
        this.currentUser = UserCache.getUser();
    }

    /**
     * 账户信息与列表数据都已加载时触发回调
     */
    private void notifyLoaded() {
        // The list-load paths and the account load call this, so the listener fires once both
        // have arrived, in either order. It can fire again on every later page.
        if (initialized && dataLoaded) {
            listener.onLoadFinished();
        }
    }

    /**
     * 加载投资账户信息
     */
    private void loadAccount() {
        // The account request is not retried on error. initialized stays false, so the next
        // loadItems call requests it again.
        FinancePlanRequests.loadFinancePlanAccount(host, new ResponseCallback<FinancePlanAccount>() {
            @Override
            public void onSuccess(FinancePlanAccount response) {
                initialized = true;
                setAccount(response);
                InvestRecordList.this.notifyLoaded();
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    /**
     * 加载列表项：新手投资记录（仅首次加载）、预约，然后是投资记录
     */
    public void loadItems(final boolean isRefresh) {
        if (!initialized) {
            loadAccount();
        }
        // isRefresh true takes the paths that end load-more on the layout, and false takes the
        // paths that end refreshing. Only the false path considers the novice record.
        if (!isRefresh) {
            // 新手计划状态为 100 时先加载新手投资记录
            if (currentUser.getAccount().getNovicePlanStatus() != null && currentUser.getAccount().getNovicePlanStatus().shortValue() == 100) {
                // The appointment or share load is started from both callbacks, so a failed novice
                // request does not block the rest of the list.
                NoviceDataLoader.loadNovicePlanInvestRecord(host, "", new ResponseCallback<NovicePlanInvestRecordDto>() {
                    @Override
                    public void onSuccess(NovicePlanInvestRecordDto result) {
                        if (result != null) {
                            ReinvestPlan plan = toNoviceItem(result);
                            if (plan != null) {
                                items.add(plan);
                            }
                        }
                        if (hasMoreAppointments) {
                            loadAppointments(isRefresh);
                        } else {
                            loadShares(isRefresh);
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        if (hasMoreAppointments) {
                            loadAppointments(isRefresh);
                        } else {
                            loadShares(isRefresh);
                        }
                        return false;
                    }
                });
            } else {
                if (hasMoreAppointments) {
                    loadAppointments(isRefresh);
                } else {
                    loadShares(isRefresh);
                }
            }
        } else if (hasMoreAppointments) {
            loadAppointments(isRefresh);
        } else {
            loadShares(isRefresh);
        }
    }

    /**
     * 重置投资记录列表
     */
    public void reset() {
        // Passing false lets the novice record load again. The account is not re-fetched if it
        // already loaded.
        appointmentPage = 1;
        recordPage = 1;
        hasMoreAppointments = true;
        items.clear();
        loadItems(false);
    }

    /**
     * 加载投资记录
     */
    public void loadShares(final boolean isRefresh) {
        FinancePlanRequests.loadFinancePlanShares(host, requestHost, recordPage, new ResponseCallback<Page<FinancePlanShare>>() {
            @Override
            public void onSuccess(Page<FinancePlanShare> response) {
                List<FinancePlanShare> shares = response.getList();
                InvestRecordList.this.dataLoaded = true;
                if (isRefresh) {
                    // On the load-more path, an empty or short page shows "no more" and a full
                    // page just ends loading more. On the other path, refreshing always ends and a
                    // short or null page shows "no more". For example, if Page.limit were 10, a
                    // page of 7 would show "no more".
                    if (shares == null || shares.size() == 0 || shares.size() < Page.limit) {
                        refreshLayout.showNoMoreData();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                } else {
                    refreshLayout.endRefreshing();
                    if (shares == null || shares.size() < Page.limit) {
                        refreshLayout.showNoMoreData();
                    }
                }
                if (shares != null && shares.size() > 0) {
                    for (int index = 0; index < shares.size(); index++) {
                        FinancePlanShare share = shares.get(index);
                        items.add(toShareItem(share));
                    }
                }
                // The tip depends on the whole items list, including appointments and the novice
                // item, not just this page.
                if (items.size() == 0) {
                    refreshLayout.setNoLoadMoreTip("暂无记录");
                    refreshLayout.setNoMoreTipStyle(14, Color.LTGRAY);
                } else {
                    refreshLayout.setNoLoadMoreTip("没有更多了");
                }
                InvestRecordList.this.notifyLoaded();
                // recordPage advances after every success, including an empty page.
                recordPage += 1;
            }

            @Override
            public boolean handleError(ApiError error) {
                if (isRefresh) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                return false;
            }
        });
    }

    /**
     * 加载预约信息，预约不足一页时继续加载投资记录
     */
    private void loadAppointments(final boolean isRefresh) {
        FinancePlanRequests.loadAppointments(host, requestHost, appointmentPage, new ResponseCallback<Page<Appointment>>() {
            @Override
            public void onSuccess(Page<Appointment> response) {
                List<Appointment> appointments = response.getList();
                // A null list ends the appointments and falls through to shares. The layout's
                // refresh state is left for loadShares to end.
                if (appointments == null) {
                    hasMoreAppointments = false;
                    loadShares(isRefresh);
                    return;
                }
                if (isRefresh) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                for (int index = 0; index < appointments.size(); index++) {
                    Appointment appointment = appointments.get(index);
                    items.add(InvestRecordList.this.toAppointmentItem(appointment));
                }
                // A short page's appointments are already in items, and shares page 1 is requested
                // right away, so both sources appear in one pass.
                if (appointments.size() < Page.limit) {
                    hasMoreAppointments = false;
                    loadShares(isRefresh);
                }
                // This notify runs even while loadShares is in flight, so the listener can fire
                // before the shares arrive and again after them.
                InvestRecordList.this.dataLoaded = true;
                InvestRecordList.this.notifyLoaded();
                appointmentPage += 1;
            }

            @Override
            public boolean handleError(ApiError error) {
                if (isRefresh) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                return false;
            }
        });
    }

    /**
     * @param share FinancePlanShare投资记录
     * @return ReinvestPlan项 对象
     */
    private ReinvestPlan toShareItem(FinancePlanShare share) {
        ReinvestPlan plan = new ReinvestPlan();
        plan.setLevel(share.getId().intValue());
        plan.setTitle(share.getTitle());
        plan.setPrincipal(share.getInvestAmount());
        plan.setShareCount(share.getFinancePlan().getTermCount());
        plan.setBaseRate(share.getFinancePlan().getDisplayAnnualInterestRate());
        plan.setBonusRate(share.getTotalPromotionalAnnualInterestRate());
        plan.setAmountDue(share.getExpectedProfit());
        plan.setMaxAmount(share.getAllExpectedProfit());
        plan.setInterest(share.getExpectedPromotionProfit());
        // fee is repay principal plus repay interest; for example, 1000 + 45.5 gives 1045.5.
        plan.setFee(share.getRepay().getPrincipal().add(share.getRepay().getInterest()));
        plan.setTotal(share.getRedeem().getBalanceIncrease());
        plan.setAutoReinvest(share.isNovicePlan());
        plan.setRound(share.getStatusCode());
        plan.setPeriod(share.getInvestMode());
        // isNovicePlan chooses between the two status tables. Novice codes 100 and 200 map to
        // their own statuses and any other code maps to matured. All three novice branches store
        // the novice invest id in remark.
        if (plan.isAutoReinvest()) {
            switch (share.getStatusCode()) {
                case 100:
                    plan.setStatus(ReinvestPlan.STATUS_NOVICE_INTEREST_FREE);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    plan.setRemark(share.getNovicePlanInvestId());
                    break;
                case 200:
                    plan.setStatus(ReinvestPlan.STATUS_NOVICE_ACCRUING);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    plan.setRemark(share.getNovicePlanInvestId());
                    break;
                default:
                    plan.setStatus(ReinvestPlan.STATUS_NOVICE_MATURED);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    plan.setRemark(share.getNovicePlanInvestId());
                    break;
            }
        } else {
            // Codes with no case leave the status and dates unset. Codes 200 and 700 also copy the
            // reinvest flags and the reinvest status.
            switch (share.getStatusCode()) {
                case 100:
                    plan.setStatus(ReinvestPlan.STATUS_QUEUED);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    break;
                case 200:
                    plan.setStatus(ReinvestPlan.STATUS_ACCRUING);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    plan.setReinvestable(share.isReinvestable());
                    plan.setReinvestReminder(share.isReinvestReminder());
                    plan.setReinvestStatus(share.getReinvestStatus());
                    break;
                case 300:
                    plan.setStatus(ReinvestPlan.STATUS_REDEEMING);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    // Codes 300 and 400 take redeemApplyDate from the redeem-apply time instead of
                    // setting dueDate.
                    plan.setRedeemApplyDate(share.getTime().getRedeemApply());
                    break;
                // Like code 300, this sets redeemApplyDate from the redeem-apply time and sets no
                // dueDate.
                case 400:
                    plan.setStatus(ReinvestPlan.STATUS_REDEEMED);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setRedeemApplyDate(share.getTime().getRedeemApply());
                    break;
                case 500:
                // Codes 500 and 600 share the matured branch.
                case 600:
                    plan.setStatus(ReinvestPlan.STATUS_MATURED);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    break;
                case 700:
                    plan.setStatus(ReinvestPlan.STATUS_REINVESTING);
                    plan.setStartDate(share.getFinancePlan().getEndDate());
                    plan.setDueDate(share.getFinancePlan().getExpireDate());
                    plan.setReinvestable(share.isReinvestable());
                    plan.setReinvestReminder(share.isReinvestReminder());
                    plan.setReinvestStatus(share.getReinvestStatus());
                    break;
            }
        }
        return plan;
    }

    /**
     * @param appointment Appointment预约
     * @return ReinvestPlan项 对象
     */
    private ReinvestPlan toAppointmentItem(Appointment appointment) {
        ReinvestPlan plan = new ReinvestPlan();
        // The appointment id becomes level and the wait days become joinCount. The status is
        // always pending, and the apply time becomes reinvestDate.
        plan.setLevel(appointment.getId().intValue());
        plan.setPrincipal(appointment.getTotalAmount());
        plan.setShareCount(appointment.getTermCount());
        plan.setBaseRate(appointment.getDisplayAnnualInterestRate());
        plan.setJoinCount(appointment.getWaitDays());
        plan.setStatus(ReinvestPlan.STATUS_APPOINTMENT_PENDING);
        plan.setReinvestDate(appointment.getTime().getApply());
        return plan;
    }

    /**
     * @param novicePlanInvestRecordDto 新手专享 投资记录
     * @return ReinvestPlan项 对象
     */
    private ReinvestPlan toNoviceItem(NovicePlanInvestRecordDto novicePlanInvestRecordDto) {
        ReinvestPlan plan = new ReinvestPlan();
        // The novice record id goes into remark, the same field the novice shares fill with their
        // invest id.
        plan.setRemark(novicePlanInvestRecordDto.getId());
        plan.setPrincipal(novicePlanInvestRecordDto.getInvestAmount());
        plan.setShareCount(novicePlanInvestRecordDto.getTermCount());
        plan.setBaseRate(novicePlanInvestRecordDto.getAnnualInterestRateDisplay());
        plan.setAmountDue(novicePlanInvestRecordDto.getExpectProfit());
        plan.setRound(novicePlanInvestRecordDto.getStatus().shortValue());
        // Status 100 maps to interest-free and 200 to accruing; every other status maps to
        // matured.
        if (novicePlanInvestRecordDto.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_100_INIT) {
            plan.setStatus(ReinvestPlan.STATUS_NOVICE_INTEREST_FREE);
        } else if (novicePlanInvestRecordDto.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_200_INVEST) {
            plan.setStatus(ReinvestPlan.STATUS_NOVICE_ACCRUING);
        } else {
            plan.setStatus(ReinvestPlan.STATUS_NOVICE_MATURED);
        }
        plan.setStartDate(novicePlanInvestRecordDto.getStartInterest());
        plan.setDueDate(novicePlanInvestRecordDto.getEndInterest());
        return plan;
    }

    /**
     * @param account 投资账户
     */
    public void setAccount(FinancePlanAccount account) {
        // Called from loadAccount's onSuccess before notifyLoaded runs.
        this.account = account;
    }

    public FinancePlanAccount getAccount() {
        return this.account;
    }
}
