/*
 * Binds transferable loan shares into rows that show the price, the underlying loan's title, rate
 * and term, and an invest button whose text is the share's status. Tapping the row opens the
 * transfer detail, and tapping an investable button opens the invest flow. Both go straight to the
 * transfer screens when logged in; otherwise they pass the same extras to
 * AppServiceFacade.navigateToPageWithParams.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.weltazo.app.R;
import com.weltazo.app.activity.TransferDetailFragment;
import com.weltazo.app.activity.TransferInvestFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.service.AppServiceFacade;
import com.renbera.util.MoneyFormat;

import java.util.HashMap;
import java.util.Map;

public class LoanShareAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<LoanShare> {

    private BaseFragment fragment;

    public LoanShareAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.month_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, final LoanShare share) {
        // A share with no status gets an empty row with no click actions.
        if (share.getStatus() == null) {
            holder.setText(R.id.amount, "");
            holder.setText(R.id.name, "");
            holder.setText(R.id.rate, "");
            holder.setText(R.id.rate_2, "");
            holder.setText(R.id.time, "");
            holder.setText(R.id.time_2, "");
            holder.setText(R.id.btn_invest, "");
            // The listeners are cleared so a reused row cannot act on a share it showed earlier.
            holder.getView(R.id.btn_invest).setOnClickListener(null);
            holder.getView(R.id.rl_d3).setOnClickListener(null);
            return;
        }
        holder.setText(R.id.amount, "购买价格¥" + MoneyFormat.formatMoney(share.getPrice()));
        // Past the status check, getLoan() must be non-null, since every loan field is read from
        // it.
        holder.setText(R.id.name, share.getLoan().getTitle());
        holder.setText(R.id.rate, "" + share.getLoan().getAnnualInterestRate());
        holder.setText(R.id.rate_2, "%" + share.getLoan().getPromotionalAnnualInterestRateStr());
        holder.setText(R.id.time, "" + share.getLoan().getTermCount());
        holder.setText(R.id.time_2, share.getLoan().getTermUnitDescription());
        holder.setText(R.id.btn_invest, share.getStatus());

        // tranfer_ll is made visible on every row that has a status.
        holder.setVisibility(R.id.tranfer_ll, View.VISIBLE);
        // Investable shares get the normal background and a click listener; other shares get the
        // gray background and are made non-clickable.
        if (share.getInvestable()) {
            holder.getView(R.id.btn_invest).setBackgroundResource(R.drawable.button);
            holder.getView(R.id.btn_invest).setClickable(true);
            holder.getView(R.id.btn_invest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShareInvest(fragment, share);
                }
            });
        } else {
            holder.getView(R.id.btn_invest).setBackgroundResource(R.drawable.button_gray);
            holder.getView(R.id.btn_invest).setClickable(false);
        }

        holder.getView(R.id.rl_d3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShareDetail(share);
            }
        });
    }

    /**
     * Both branches send the share id as an int under the id key. Only the destination differs:
     * TransferDetailFragment when logged in, otherwise page code 11 through AppServiceFacade.
     */
    private void openShareDetail(LoanShare share) {
        if (AppServiceFacade.isLoggedIn()) {
            Map<String, java.io.Serializable> extras = new HashMap<>();
            extras.put("id", share.getId().intValue());
            fragment.startActivityWithExtras(TransferDetailFragment.class, extras);
        } else {
            Map<String, java.io.Serializable> extras = new HashMap<>();
            extras.put("id", share.getId().intValue());
            AppServiceFacade.navigateToPageWithParams(fragment, 11, extras);
        }
    }

    /**
     * Static, so it works from the fragment passed in rather than the adapter's field. When logged
     * in, it opens TransferInvestFragment with the share under the LoanShare key and then finishes
     * the host activity. Otherwise the same extras go to page code 10.
     */
    public static void openShareInvest(BaseFragment fragment, LoanShare loanShare) {
        if (AppServiceFacade.isLoggedIn()) {
            Map<String, java.io.Serializable> extras = new HashMap<>();
            extras.put("LoanShare", loanShare);
            fragment.startActivityWithExtras(TransferInvestFragment.class, extras);
            fragment.getActivity().finish();
        } else {
            Map<String, java.io.Serializable> extras = new HashMap<>();
            extras.put("LoanShare", loanShare);
            AppServiceFacade.navigateToPageWithParams(fragment, 10, extras);
        }
    }


}
