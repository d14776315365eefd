/*
 * Fills the monthly-investment list from LoanShare items. Each row shows the loan title, the
 * investment date, the status text and progress, and an icon when the share was transferred. The
 * status code picks the tag background and text colour of the status label. Tapping a row opens
 * DetailMyMonthFragment with the share id, through the host fragment kept from the constructor.
 * The divider lines depend on the row's place in the list.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.DetailMyMonthFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoanShareAdapter2 extends RefreshListAdapter<LoanShare> {
    private BaseFragment fragment;

    public LoanShareAdapter2(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.my_month_li_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper helper, final int position, final LoanShare loanShare) {
        helper.setText(R.id.name, loanShare.getLoan().getTitle());
        helper.setText(R.id.time, MoneyFormat.formatDate(loanShare.getTime().getInvest()));//投资时间
        helper.setText(R.id.state, loanShare.getStatus());

        helper.setText(R.id.progress,loanShare.getProgress());
        // The same state view that got the status text is cast to a TextView here, so its
        // background and colour can be restyled.
        TextView stateImg = (TextView) helper.getView(R.id.state);
        // Codes 100 and 300 get the tag_licai background and one colour. Code 200 and every other
        // code, including unknown ones, get tag_yuyue and the other colour. The colours are passed
        // as raw packed int values.
        switch (loanShare.getStatusCode()) {
            case 100:
                stateImg.setBackgroundResource(R.drawable.tag_licai);
                stateImg.setTextColor(-39424);
                break;
            case 200:
                stateImg.setBackgroundResource(R.drawable.tag_yuyue);
                stateImg.setTextColor(-13263371);
                break;
            case 300:
                stateImg.setTextColor(-39424);
                stateImg.setBackgroundResource(R.drawable.tag_licai);
                break;
            default:
                stateImg.setBackgroundResource(R.drawable.tag_yuyue);
                stateImg.setTextColor(-13263371);
                break;

        }

        // A new listener is set on every bind, so a recycled row opens the share it shows now and
        // not the one it showed before. The share's id goes in the extras under the key "id".
        helper.getView(R.id.ll_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                extras.put("id",loanShare.getId());
                fragment.startActivityWithExtras(DetailMyMonthFragment.class,extras);
            }
        });

        // Both branches set both top lines, so a recycled row does not keep an old state. The long
        // line is always hidden here.
        if(position==0){
            helper.setVisibility(R.id.shortLine,View.GONE);
            helper.setVisibility(R.id.longLine,View.GONE);
        }else{
            helper.setVisibility(R.id.shortLine,View.VISIBLE);
            helper.setVisibility(R.id.longLine,View.GONE);
        }

        if(position==getCount()-1){
            helper.setVisibility(R.id.bottomLine,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.bottomLine,View.GONE);
        }

        // Both branches set the transfer icon, so a recycled row never keeps the icon of a
        // transferred share.
        if(loanShare.getTransfered()){
            helper.setVisibility(R.id.icon_zhuan,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.icon_zhuan,View.GONE);
        }

    }

}
